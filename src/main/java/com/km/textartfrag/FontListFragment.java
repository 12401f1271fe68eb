/*
 * Builds an alphabetical list of fonts that have a file path and shows each name in its own
 * typeface. A click loads that font and marks it as the only checked row. The names and paths come
 * from FontLoader's map, plus the font_names and font_path resource arrays when the device
 * language is English. The fragment reports choices to its host through FontSelectionListener and
 * records the chosen position in AddTextScreen.savedArt. onAttach must run first, because it sets
 * the activity and listener. onCreateView then calls loadFonts before bindFontList, because
 * bindFontList writes into the selectedFlags array that loadFonts allocates.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.km.textartfrag.utils.FontLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class FontListFragment extends Fragment {

    private View rootView;
    private FontSelectionListener listener;
    private ArrayList<String> fontNames;
    private String[] fontDisplayNames;
    private String[] fontFilePaths;
    private ListView listView;
    private HashMap<String, String> fontPaths;
    /**
     * One flag per entry of the sorted fontNames list, at the same index. A true flag means the
     * row shows its checkbox checked.
     */
    private boolean[] selectedFlags;
    private Activity activity;
    private AddTextScreen textScreen;

    /**
     * Loads the font names and their asset paths
     */
    private void loadFonts() {
        fontNames = new ArrayList<>();
        fontPaths = new HashMap<>();

        // In English, the resource pairs are put into the map FontLoader returned, matched by
        // index. font_path must therefore be at least as long as font_names, and a display name
        // that is already a key has its path replaced.
        fontPaths = FontLoader.getFonts();
        String language = Locale.getDefault().getLanguage();
        if (language.equals("en")) {
            fontDisplayNames = getResources().getStringArray(R.array.font_names);
            fontFilePaths = getResources().getStringArray(R.array.font_path);
            for (int i = 0; i < fontDisplayNames.length; i++) {
                fontPaths.put(fontDisplayNames[i], fontFilePaths[i]);

            }
        }
        // Only keys with a non-null, non-empty path enter the list, so a name mapped to an empty
        // path never appears.
        for(String key: fontPaths.keySet()){
            String value = fontPaths.get(key);
            Log.v("font", "key " + key);
            Log.v("font", "value " + value);
            if(!TextUtils.isEmpty(value)) {
                fontNames.add(key);
            }
        }
        // After sorting, a font's list index is its position everywhere else: in selectedFlags, in
        // the adapter, and in savedArt.
        Collections.sort(fontNames);
        // Compares each font's path with the saved initial font name, ignoring case, and stores
        // the matching sorted index. If the sorted list is [A, B, C] and C's path matches,
        // position 2 is saved. With several matches the last one wins, and with none the saved
        // position is left as it was.
        if (AddTextScreen.savedArt != null) {
            int pos=0;
            for(String key: fontNames){
                if(fontPaths.get(key).equalsIgnoreCase(AddTextScreen.savedArt.getInitialFontName())) {
                    AddTextScreen.savedArt.setSelectedFontPosition(pos);
                }
                pos++;
            }

        } else{
            // The listener is already set here, because onAttach runs before onCreateView.
            listener.onFontPositionSelected(0);
        }

        // All flags start false; bindFontList then sets exactly one of them.
        selectedFlags = new boolean[fontNames.size()];

    }

    /**
     * Adapter to set font preview
     */
    public class FontAdapter extends ArrayAdapter<String> {

        private Activity activity;
        private ArrayList<String> fonts;
        FontViewHolder holder;
        LayoutInflater inflater;
        boolean showPreview;

        /**
         * The context must be an Activity, because it is cast to one to get the inflater.
         */
        public FontAdapter(Context context, int textViewResourceId,
                           ArrayList<String> objects, boolean showPreview, HashMap<String, String> fontPaths)
        {
            super(context, textViewResourceId, objects);
            activity = (Activity) context;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.fonts = objects;
            this.showPreview = showPreview;

        }

        /**
         * Reuses the holder stored as the tag of a recycled row, or inflates spinner_row and
         * stores a new holder. It then binds the checkbox state, the click handler and the preview
         * for the given position.
         */
        public View getFontView(int position, View convertView, ViewGroup parent) {
            holder = new FontViewHolder();
            String fontName = fonts.get(position);
            View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.spinner_row, null);

                holder.label = (TextView) view.findViewById(R.id.textViewFont);
                holder.checkBox = (CheckBox) view.findViewById(R.id.fontcheckbox);

                view.setTag(holder);

            } else {
                view = convertView;
                holder = (FontViewHolder) view.getTag();
            }
            holder.label.setTag(position);
            holder.checkBox.setTag(position);

            // The checkbox is visible and checked only on the row whose flag is set, so recycled
            // rows never keep an earlier row's check.
            if (selectedFlags[position]) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setChecked(selectedFlags[position]);

            // A new listener is attached on each bind, so it captures this row's fontName and
            // position.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TextArtActivity", "onClick");


                    // A name with no path falls back to the path stored under the key "2Dumb".
                    String path = fontPaths.get(fontName);

                    if (path == null) {
                        path = fontPaths.get("2Dumb");
                    }

                    Typeface fontFace = FontLoader.getTypeface(FontListFragment.this.activity, path);

                    // The host is told only when a typeface loads, but the check mark below moves
                    // to the clicked row either way.
                    if(fontFace!=null)
                    {
                        listener.onFontSelected(fontFace);
                        if(AddTextScreen.savedArt != null)
                            AddTextScreen.savedArt.setSelectedFontPosition(position);
                    }

                    // This leaves exactly one flag true. notifyDataSetChanged then rebinds the
                    // visible rows so that only the clicked row shows its check.
                    for(int i=0;i<selectedFlags.length;i++) {
                        if (i == position) {
                            selectedFlags[i] = true;

                        } else {
                            selectedFlags[i] = false;
                        }
                    }
                    notifyDataSetChanged();

                }
            });
            if (showPreview) {
                String path = fontPaths.get(fontName);

                Typeface typeface = null;
                // If the asset cannot be read, the exception is swallowed and the row still shows
                // its name.
                try {
                    typeface = Typeface.createFromAsset(FontListFragment.this.activity.getAssets(),
                            path);
                } catch (RuntimeException ex) {
                    // typeface stays null
                }
                holder.label.setTypeface(typeface);

                holder.label.setText(fontName.trim());
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            return getFontView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getFontView(position, convertView, parent);
        }
    }

    /**
     * Binds the font list
     */
    private void bindFontList() {

        // The order below assumes at least one font was listed, because index 0 or the saved
        // position is written into selectedFlags.
        Log.d("TextArtActivity", "Size:" + fontNames);

        // When editing saved art, the saved position is checked; otherwise the first font is
        // checked.
        if (textScreen.isLoadPrevious() && AddTextScreen.savedArt != null) {
            selectedFlags[AddTextScreen.savedArt.getSelectedFontPosition()] = true;
        } else {
            selectedFlags[0] = true;
        }


        FontAdapter fontAdapter = new FontAdapter(activity,
                R.layout.spinner_row, fontNames, true, fontPaths);
        listView.setAdapter(fontAdapter);
    }


    /**
     * Implemented by the host activity, which gets the loaded typeface or the index of the default
     * font.
     */
    public interface FontSelectionListener {
        void onFontSelected(Typeface tf);

        void onFontPositionSelected(int fontPosition);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_font, container, false);

        this.textScreen = (AddTextScreen) getActivity();
        listView = (ListView) rootView.findViewById(R.id.lstFonts);
        loadFonts();
        bindFontList();

        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }

        // The cast requires the host to implement FontSelectionListener, or a ClassCastException
        // is thrown.
        this.listener = (FontSelectionListener) activity;
        super.onAttach(activity);
    }
    /**
     * Holder for Font List View
     */
    static class FontViewHolder {
        TextView label;
        CheckBox checkBox;
    }
}
