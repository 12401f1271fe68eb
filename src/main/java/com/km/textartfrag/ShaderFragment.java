/*
 * Shows texture thumbnails in a grid with three tabs, each backed by a TypedArray of drawable ids.
 * Choosing a thumbnail decodes it into a mirrored BitmapShader and hands it to the host through
 * ShaderListener. setupTabs adds the tabs and calls setupGrid before it attaches the tab listener,
 * so the arrays and the adapter exist before any tab switch. A tab's position indexes typedArrays
 * in the order the arrays were added.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.km.textartfrag.utils.ShaderListener;

import java.util.ArrayList;

public class ShaderFragment extends Fragment {


    private View rootView;
    private Activity activity;
    private GridView gridView;
    private ArrayList<Integer> imageIds;
    private ShaderAdapter shaderAdapter;
    private ShaderListener shaderListener;
    /**
     * The order is candy, hot metal, text, matching the order the tabs are added.
     */
    private ArrayList<TypedArray> typedArrays = new ArrayList<>();


    private void setupTabs() {
        TabLayout tabLayout=  (TabLayout) rootView.findViewById(R.id.tab_layout_shader);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_candy));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_hotmetal));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_text));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Must run before the tab listener is set, because that listener reads typedArrays and
        // shaderAdapter.
        setupGrid();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Builds a new id list for the chosen tab, using candy1 for any entry with no
                // resource. Replacing the imageIds field also makes grid clicks decode from the
                // new tab's list.
                imageIds = new ArrayList<>();

                for (int i = 0; i < typedArrays.get(tab.getPosition()).length(); i++) {
                    imageIds.add(typedArrays.get(tab.getPosition()).getResourceId(i, R.drawable.candy1));
                }
                shaderAdapter.setImageIds(imageIds);
                shaderAdapter.notifyDataSetChanged();


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void setupGrid() {
        gridView = (GridView) rootView.findViewById(R.id.gridview_color);
        // The host must implement ShaderListener, or this cast throws.
        shaderListener = (ShaderListener) getActivity();

        // Arrays read for an earlier view of this page are recycled before new ones are read.
        for (TypedArray typedArray : typedArrays) {
            typedArray.recycle();
        }
        typedArrays.clear();
        typedArrays.add( getResources().obtainTypedArray(
                R.array.image_ids_candy));
        typedArrays.add(  getResources().obtainTypedArray(
                R.array.image_ids_hot_metal));
        typedArrays.add(getResources().obtainTypedArray(
                R.array.image_ids_text));

        // The grid starts with the first array, which matches the first tab, selected by default.
        imageIds = new ArrayList<>();

        for (int i = 0; i < typedArrays.get(0).length(); i++) {
            imageIds.add(typedArrays.get(0).getResourceId(i, R.drawable.candy1));
        }
        shaderAdapter = new ShaderAdapter(getActivity(), imageIds);
        gridView.setAdapter(shaderAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click decodes the full drawable. MIRROR tiling reflects the image on both
                // axes when the shaded text is larger than the bitmap.
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),imageIds.get(position));
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                shaderListener.onShaderSelected(shader);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shader, container, false);
        setupTabs();

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            // Kept for its resources, which the grid click uses to decode the bitmap.
            this.activity = activity;
        }

        super.onAttach(activity);
    }
}
