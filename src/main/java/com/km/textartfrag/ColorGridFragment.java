/*
 * Shows a grid of colour swatches and passes the tapped colour to the host activity, which must
 * implement ColorSelectListener. The first cell shows an icon instead of its swatch and opens a
 * colour-picker dialog. A colour confirmed there is also saved through ColorPreferences before it
 * is passed on.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.textartfrag.utils.ColorPreferences;

public class ColorGridFragment extends Fragment {

    private ColorSelectListener listener;
    private GridView gridView;
    private View rootView;
    private Activity activity;
    /**
     * Index 0 is never used as a colour; that cell shows the picker icon, so only entries 1 to 8
     * become swatches.
     */
    private String[] colorHexes = {
            "#ffffff", "#e91d62", "#9b27b0", "#3e50b4",
            "#2095f2", "#019587", "#4baf4f", "#fdc006", "#FC0828"
    };

    private void setupGrid() {
        ColorAdapter adapter = new ColorAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the picker, and any other position sends its colour, e.g.
                // position 1 sends 0xFFE91D62.
                if (position == 0) {
                    showColorPicker();
                } else {
                    int color = Color.parseColor(colorHexes[position]);
                    listener.onColorChosen(color);
                }
            }
        });
    }

    /**
     * The dialog opens with red preselected and sends a colour only when OK is pressed; cancel
     * closes it without any callback.
     */
    public void showColorPicker() {
        PreferenceManager.getDefaultSharedPreferences(activity);
        final ColorPickerDialog picker = new ColorPickerDialog(getActivity(), Color.RED);
        picker.setTitle(getString(R.string.msg_pick_color));
        picker.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int result = picker.getColor();
                // Saves the chosen colour and then sends it to the host.
                ColorPreferences.saveColor(activity, picker.getColor());
                listener.onColorChosen(result);
            }
        });
        picker.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        picker.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_color, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview_color);    //Initialize gridview to display colour selection grid
        setupGrid();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        // The cast fails with ClassCastException if the hosting activity does not implement
        // ColorSelectListener.
        listener = (ColorSelectListener) activity;       //The host activity implements this interface so we can call listener.onColorChosen
        super.onAttach(activity);
    }

    /**
     * Builds a new square ImageView of texture_size for every cell without reusing convertView.
     */
    private class ColorAdapter extends BaseAdapter {

        public int getCount() {
            return colorHexes.length;
        }

        public Object getItem(int position) {
            return colorHexes[position];
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) getResources().getDimension(R.dimen.texture_size);
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);
            // The first cell gets the picker icon in place of the colour it would otherwise show.
            if (position == 0) {                //first color in the list is white set an icon
                Log.e("p", "" + position);
                imageView.setImageResource(R.drawable.color_icon);
            } else {
                imageView.setBackgroundColor(Color.parseColor(colorHexes[position]));
            }

            return imageView;
        }
    }

    public interface ColorSelectListener {       //Define an interface for callbacks.
        public void onColorChosen(int color);
    }
}
