/*
 * Builds the formatting page: seek bars for curve, letter spacing, shadow radius and shadow X and
 * Y offset, plus a row of colour swatches with a custom colour picker. Each change is sent to the
 * host through FormatListener. When AddTextScreen is reloading earlier text, the bars start from
 * its saved values. The radius, offset and colour fields are shared by the three shadow bars, the
 * swatches and the picker, so every onStyleChanged call carries all four current shadow values.
 * onAttach must set the listener and activity before onCreateView, which reads the thumb and
 * progress drawable ids from the host before it builds the bars.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.textartfrag.utils.ColorPreferences;

public class FormatFragment extends Fragment  {

    private View rootView;
    private int thumbDrawableId;
    private int progressDrawableId;
    private FormatListener listener;
    private Activity activity;
    /**
     * Swatch view id i shows swatchColors[i - 1]; id 0 is the picker icon.
     */
    private String[] swatchColors = {"#f44236", "#e91d62", "#9b27b0", "#3e50b4", "#2095f2", "#019587", "#4baf4f","#fdc006"};
    AddTextScreen textScreen;
    /**
     * Used as the shadow colour in every onStyleChanged call, not as the text fill.
     */
    private int textColor = Color.BLACK;
    private SeekBar radiusBar, distanceXBar, distanceYBar, spacingBar, curveBar;
    /**
     * The last shadow radius, offsets and letter spacing, sent together on each change.
     */
    private float radius = 0, distanceX = 0, distanceY = 0, spacing = 0;
    private Intent intent;
    /**
     * The spacing bar maps progress p to (p * stepSize + minSpacing) / 10.
     */
    final int stepSize = 1;
    int maxSpacing = 15;
    final int minSpacing = 0;
    private int curve = 0;
    /**
     * The curve bar maps progress p to p * curveStep + minCurveOffset.
     */
    final int curveStep = 1;
    final int maxCurve=360;
    final int minCurveOffset=-360;
    private void setupSeekBars() {
        // curve seek bar
        curveBar = (SeekBar) rootView.findViewById(R.id.seekbar_curve);
        curveBar.setThumb(getResources().getDrawable(thumbDrawableId));
        curveBar.setProgressDrawable(getResources().getDrawable(
                progressDrawableId));
        // The bar runs from 0 to 720. The midpoint, 360, is set first so that new text starts with
        // a curve of 0.
        curveBar.setMax(maxCurve*2);

        curveBar.setProgress(maxCurve);
        if (textScreen.isLoadPrevious()) {
            // The saved value is raw progress from 0 to 720, not the curve angle.
            curveBar.setProgress(textScreen.getCurveValue());
        }
        curveBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // For example, progress 0 gives -360, progress 360 gives 0, and progress 720 gives
                // 360.
                curve = ((progress * curveStep) + minCurveOffset);
                // The raw progress is reported too, so it can be handed back through
                // getCurveValue when the text is edited again.
                listener.onCurveProgressChanged(progress);
                listener.onCurveChanged(curve);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // spacing seek bar
        spacingBar = (SeekBar) rootView.findViewById(R.id.seekbar_spacing);
        spacingBar.setThumb(getResources().getDrawable(thumbDrawableId));
        spacingBar.setProgressDrawable(getResources().getDrawable(
                progressDrawableId));
        if (textScreen.isLoadPrevious()) {
            spacingBar.setProgress(textScreen.getLetterSpacing());
            // Saved spacing is stored in tenths, so a saved 7 becomes a spacing of 0.7.
            spacing = (float) textScreen.getLetterSpacing() / 10;
        }
        // Letter spacing on TextView needs API 21, so older devices get neither the title nor the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With maxSpacing 15, minSpacing 0 and stepSize 1, the maximum is 15, which gives
            // spacing from 0.0 to 1.5.
            spacingBar.setMax((maxSpacing + minSpacing) / stepSize);
            spacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // For example, progress 15 gives (15 * 1 + 0) / 10 = 1.5.
                    spacing = (float) ((progress * stepSize) + minSpacing) / 10;
                    listener.onSpacingChanged(spacing);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // spacing holds tenths, so the bar is set back to ten times it when a drag
                    // starts.
                    spacingBar.setProgress(Math.round(spacing * 10));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            rootView.findViewById(R.id.textView_spacing_title).setVisibility(
                    View.GONE);
            rootView.findViewById(R.id.seekbar_spacing).setVisibility(View.GONE);
        }
        // radius seek bar
        radiusBar = (SeekBar) rootView.findViewById(R.id.seekbar_radius);
        radiusBar.setThumb(getResources().getDrawable(thumbDrawableId));
        radiusBar.setProgressDrawable(getResources().getDrawable(
                progressDrawableId));
        // Shadow radius, X offset and Y offset each range from 0 to 25 in whole units.
        radiusBar.setMax(25);
        if (textScreen.isLoadPrevious()) {
            // The saved shadow values are set before the listeners are attached, so restoring them
            // sends no onStyleChanged. They are kept here too, with the saved shadow colour, so
            // that moving one bar reports the others as saved.
            radiusBar.setProgress(textScreen.getShadowRadius());
            radius = textScreen.getShadowRadius();
            textColor = textScreen.getShadowColor();
        }
        // distance X seek bar
        distanceXBar = (SeekBar) rootView.findViewById(R.id.seekbar_distance_x);
        distanceXBar.setThumb(getResources().getDrawable(thumbDrawableId));
        distanceXBar.setProgressDrawable(getResources().getDrawable(
                progressDrawableId));
        distanceXBar.setMax(25);
        if (textScreen.isLoadPrevious()) {
            distanceXBar.setProgress(textScreen.getShadowDx());
            distanceX = textScreen.getShadowDx();
        }

        // distance Y seek bar
        distanceYBar = (SeekBar) rootView.findViewById(R.id.seekbar_distance_y);
        distanceYBar.setThumb(getResources().getDrawable(thumbDrawableId));
        distanceYBar.setProgressDrawable(getResources().getDrawable(
                progressDrawableId));
        distanceYBar.setMax(25);
        if (textScreen.isLoadPrevious()) {
            distanceYBar.setProgress(textScreen.getShadowDy());
            distanceY = textScreen.getShadowDy();
        }
        // Each shadow bar updates only its own field but reports all three values with the current
        // colour.
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = progress;
                listener.onStyleChanged(radius, distanceX, distanceY, textColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        distanceXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distanceX = progress;
                listener.onStyleChanged(radius, distanceX, distanceY, textColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        distanceYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distanceY = progress;
                listener.onStyleChanged(radius, distanceX, distanceY, textColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Rebuilds the swatch row: the picker icon comes first, then one square per colour, each sized
     * color_view_size with a 5-pixel margin. Views already in the row are removed first, so
     * rebuilding never duplicates them.
     */
    private void setupColorSwatches() {
        int dimension = (int) getResources().getDimension(
                R.dimen.color_view_size);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(
                R.id.linearLayout_color);
        if (linearLayout != null) {
            linearLayout.removeAllViewsInLayout();
        }
        for (int i = 0; i < swatchColors.length + 1; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    dimension, dimension);
            param.setMargins(5, 5, 5, 5);
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(param);
            if (i == 0) {
                imageView.setImageResource(R.drawable.color_icon);
            } else {
                imageView.setBackgroundColor(Color.parseColor(swatchColors[i - 1]));
            }

            // The loop index doubles as the view id, which lets the shared click handler tell
            // swatches apart. For example, id 3 selects swatchColors[2].
            imageView.setId(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == 0) {
                        showColorPicker();
                    } else {
                        // A swatch sets the shadow colour and reports it with the current radius
                        // and offsets.
                        textColor = Color.parseColor(swatchColors[id - 1]);
                        listener.onStyleChanged(radius, distanceX, distanceY, textColor);
                    }
                }
            });
            linearLayout.addView(imageView);
        }
    }
    /**
     * Opens a colour picker that starts at red. OK stores the colour as the shadow colour, saves
     * it through ColorPreferences and reports it; Cancel changes nothing.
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
                        textColor = dialog.getColor();
                        ColorPreferences.saveColor(activity, dialog.getColor());
                        listener.onStyleChanged(radius, distanceX, distanceY, textColor);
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
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_format, container, false);

        this.textScreen = (AddTextScreen) getActivity();

        // The host must be an AddTextScreen. Its drawable ids have to be read before
        // setupSeekBars, which applies them to every bar.
        thumbDrawableId = this.textScreen.getThumbRes();
        progressDrawableId = this.textScreen.getProgressRes();
        setupSeekBars();
        setupColorSwatches();
        return rootView;
    }
    /**
     * onCurveChanged receives the curve angle from -360 to 360, onCurveProgressChanged the raw 0
     * to 720 progress, and onSpacingChanged the spacing in whole units.
     */
    public interface FormatListener {
        void onCurveChanged(int progress);

        void onSpacingChanged(float progress);

        void onStyleChanged(float radius, float distanceX, float distanceY, int color);

        void onCurveProgressChanged(int progress);
    }
    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        // The activity field must already be set here, because the intent is read from it.
        intent = this.activity.getIntent();
        // The cast requires the host to implement FormatListener.
        this.listener = (FormatListener) activity;
        super.onAttach(activity);
    }

}
