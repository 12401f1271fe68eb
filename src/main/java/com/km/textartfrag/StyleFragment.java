/*
 * Builds the style page: a list of seven predefined text appearances, each previewed in its own
 * style, and a row of colour swatches with a custom colour picker. Choices go to the host through
 * StyleListener. The chosen list position is also written to AddTextScreen.savedArt when it
 * exists. While AddTextScreen is reloading earlier text, the check mark follows savedArt's stored
 * position instead of the adapter's own selection.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.textartfrag.utils.ColorPreferences;

public class StyleFragment extends Fragment  {

    private View rootView;

    private StyleListener listener;
    private Activity activity;
    private ListView listView;
    private AddTextScreen textScreen;
    private String[] colorHexes = {"#f44236", "#e91d62", "#9b27b0", "#3e50b4", "#2095f2", "#019587", "#4baf4f","#fdc006"};
    /**
     * styleIds and styleNames are parallel by index, and getCount uses styleIds.length, so
     * styleNames needs at least as many entries.
     */
    private int[] styleIds;
    private String[] styleNames;

    private void setupStyleList() {
        styleIds = new int[]{
                R.style.soft_shadow,R.style.soft_shadow_below,R.style.glowing_text1,R.style.glowing_text2,R.style.spooky_text1,R.style.spooky_text2,R.style.outer_shadow
        };
        styleNames = new String[]{
                "Soft Shadow","Soft Shadow Below","Glowing Text 1","Glowing Text 2","Spooky Text 1","Spooky Text 2","Outer Shadow"
        };
        if(AddTextScreen.savedArt !=null )
            listView.setSelection(AddTextScreen.savedArt.getSelectedStylePosition());

        StyleAdapter styleAdapter = new StyleAdapter(activity);
        listView.setAdapter(styleAdapter);
        // Row clicks do nothing here; selection is handled by each label's click listener in
        // getStyleView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    /**
     * Same layout as the format page's swatches: id 0 opens the picker, and id i picks
     * colorHexes[i - 1]. Here the result is reported as the text colour through onColorSelected.
     */
    private void setupColorSwatches() {
        int dimension = (int) getResources().getDimension(
                R.dimen.color_view_size);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(
                R.id.linearLayout_color);
        if (linearLayout != null) {
            linearLayout.removeAllViewsInLayout();
        }
        for (int i = 0; i < colorHexes.length + 1; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    dimension, dimension);
            param.setMargins(5, 5, 5, 5);
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(param);
            if (i == 0) {
                imageView.setImageResource(R.drawable.color_icon);
            } else {
                imageView.setBackgroundColor(Color.parseColor(colorHexes[i - 1]));
            }

            imageView.setId(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                private int color;

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == 0) {
                        showColorPicker();
                    } else {
                       color= Color.parseColor(colorHexes[id - 1]);
                        listener.onColorSelected(color);
                    }
                }
            });
            linearLayout.addView(imageView);
        }
    }

    /**
     * The picker starts at red. OK saves the colour through ColorPreferences and reports it;
     * Cancel does nothing.
     */
    public void showColorPicker() {

        // color picker
        PreferenceManager
                .getDefaultSharedPreferences(activity);
        final ColorPickerDialog dialog = new ColorPickerDialog(
                getActivity(), Color.RED);
        dialog.setTitle(getString(R.string.msg_pick_color));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        int color= dialog.getColor();

                        ColorPreferences.saveColor(activity, dialog.getColor());
                        listener.onColorSelected(color);
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.show();
    }
    /**
     * onStyleSelected receives a list position, which indexes styleIds.
     */
    public interface StyleListener {
        void onStyleSelected(int pos);
        void onColorSelected(int color);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_style, container, false);

        this.textScreen = (AddTextScreen) getActivity();
        listView = (ListView) rootView.findViewById(R.id.listView_style);

        setupStyleList();
        setupColorSwatches();

        // Scrolls to the saved style after the adapter is in place.
        if(textScreen.isLoadPrevious() && AddTextScreen.savedArt != null) {
            Log.e("marek","AddTextScreen.savedArt--initTextStyles() if> "+AddTextScreen.savedArt.getSelectedStylePosition());
            listView.setSelection(AddTextScreen.savedArt.getSelectedStylePosition());
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }

        // The cast requires the host to implement StyleListener.
        this.listener = (StyleListener) activity;
        super.onAttach(activity);
    }

    static class StyleViewHolder {
        TextView label;
        CheckBox checkBox;
    }
    public class StyleAdapter extends BaseAdapter {


        StyleViewHolder holder;
        LayoutInflater inflater;
        /**
         * Starts at 0, so the first style is checked when no earlier text is loaded.
         */
        private int selectedPosition;


        public StyleAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return styleIds.length;
        }

        @Override
        public Object getItem(int position) {

            return styleIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored as the tag of a recycled row, or inflates spinner_row. It binds
         * the check state, the click handler, the style preview and the name.
         */
        public View getStyleView(int position, View convertView, ViewGroup parent) {
            holder = new StyleViewHolder();
            View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.spinner_row, null);

                holder.label = (TextView) view.findViewById(R.id.textViewFont);
                holder.checkBox = (CheckBox) view.findViewById(R.id.fontcheckbox);

                view.setTag(holder);

            } else {
                view = convertView;
                holder = (StyleViewHolder) view.getTag();
            }
            holder.label.setTag(position);

            // While reloading, only the row at savedArt's stored position is checked, and no row
            // is checked if savedArt is null. Otherwise, the row at selectedPosition is checked.
            if(textScreen.isLoadPrevious()) {
                if (AddTextScreen.savedArt != null && position == AddTextScreen.savedArt.getSelectedStylePosition()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                }

            }else {
                if (position == selectedPosition) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                }
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local position and savedArt are both updated, so the check moves to this
                    // row in either mode. Exception: while reloading with a null savedArt, no row
                    // shows a check.
                    selectedPosition = position;
                    if(AddTextScreen.savedArt != null)
                        AddTextScreen.savedArt.setSelectedStylePosition(position);
                    listener.onStyleSelected(selectedPosition);
                    notifyDataSetChanged();

                }
            });



            // Applies the style resource to the label so the row previews its own look.
            holder.label.setTextAppearance(activity, styleIds[position]);


            holder.label.setText(styleNames[position]);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getStyleView(position, convertView, parent);
        }
    }
}
