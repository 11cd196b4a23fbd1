/*
 * Lets the user type a piece of text, style it and send it back to the caller as an activity
 * result. onCreate inflates the layout, wires the three option buttons and the done button through
 * init, and sets up a horizontal list. Pressing font or size fills that list with a new
 * CustomAdapter over the font file names or the size strings, and picking a row restyles the edit
 * field at once. Color is chosen in an AmbilWarnaDialog. While the list panel is visible, done and
 * back only close it; otherwise done returns the text, color, size and font name, or shows a toast
 * if the text is empty.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.global.stickers.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener {
    private TextView mFontTextView, mColorTextView, mSizeTextView;
    /**
     * Filled only when done is pressed with the list panel hidden.
     */
    private String edit_text_str = null;
    private int displayWidth;
    private int displayHeight;
    /**
     * Asset file names passed to Typeface.createFromAsset. A row's position in font mode indexes
     * this array, and the chosen name is what the result carries under "typeface".
     */
    private String fonts[] = {
            "Creator_Campotype_smcp.otf",
            "Gangnam.ttf",
            "GREEB___.ttf",
            "ITCEDSCR.TTF",
            "Little Snorlax.ttf",
            "Miss Smarty Pants Skinny.ttf",
            "Miss Smarty Pants.ttf",
            "POSTOFFICE.ttf",
            "riesling.ttf",
            "SouthernAire_Personal_Use_Only.ttf",
    };
    /**
     * Size choices as strings, filled in onCreate and parsed with Integer.valueOf when picked;
     * they run from 22 to 98 in steps of 4.
     */
    private String textSizeRec[];
    private Typeface externalFont = null;
    private FloatingActionButton doneBtn;
    private LinearLayout topbarLayout, text_font_size;
    /**
     * Current size, passed to TextView.setTextSize(float), which reads it as scaled pixels (sp),
     * and returned under "textsize"; the starting 30 is also one of the list entries.
     */
    private int defaultTextSize = 30;
    private RecyclerView textSize_StyleView;
    /**
     * Set to black in onCreate and replaced only by the picker's onOk.
     */
    private int textcolor = 0;
    public EditText text_edt = null;
    /**
     * Stays null until a font row is picked, so a result with the default font carries null under
     * "typeface".
     */
    private String typeFaceName = null;

    /**
     * Replaced on every font or size click, so the list's selection starts over each time.
     */
    private CustomAdapter customAdapterObj;
    private Typeface typeface;
    /**
     * Asset font applied to the three option buttons in init.
     */
    private String FONT_STYLE  = "Roboto-Medium.ttf" ;
    /**
     * Read from color resources in init. The color button shows deactiveColorPink when inactive;
     * the other two buttons use deactiveColor.
     */
    int activeColor,deactiveColor, deactiveColorPink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, since init looks its views up with findViewById.
        setContentView(R.layout.global_text_activity);
        textSizeRec = new String[]{"22","26","30","34","38","42","46","50","54","58","62","66","70",
                "74","78","82","86","90","94","98"};
        init();
        // Touching the field shows the caret; returning false leaves the touch to the EditText's
        // own handling, such as focus and caret placement.
        text_edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                text_edt.setCursorVisible(true);
                return false;
            }
        });

        textcolor = Color.BLACK;
        text_edt.setTextColor(textcolor);
        text_edt.setTextSize(defaultTextSize);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayHeight = displayMetrics.heightPixels;
        displayWidth = displayMetrics.widthPixels;

        // The visibility of this panel is the mode flag that onClick and onBackPressed check.
        text_font_size = (LinearLayout)findViewById(R.id.text_font_size);
        textSize_StyleView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false);
        textSize_StyleView.setLayoutManager(layoutManager);

        // Needs the colors that init loaded; it starts every option button in its inactive tint.
        deactiveAllColor();
    }


    private void init()
    {
        mFontTextView = (TextView) findViewById(R.id.btnFont);
        mFontTextView.setOnClickListener(TextActivity.this);
        mColorTextView = (TextView) findViewById(R.id.btnColor);
        mColorTextView.setOnClickListener(TextActivity.this);
        mSizeTextView = (TextView) findViewById(R.id.btnTextSize);
        mSizeTextView.setOnClickListener(TextActivity.this);
        doneBtn = (FloatingActionButton)findViewById(R.id.textimageeditdoneBtn);
        doneBtn.setOnClickListener(TextActivity.this);
        topbarLayout = (LinearLayout)findViewById(R.id.topbar);
        text_edt = (EditText)findViewById(R.id.text_edt);

        // The asset is loaded once and shared by all three buttons.
        typeface = Typeface.createFromAsset(getAssets(), FONT_STYLE);
        mFontTextView.setTypeface(typeface);
        mColorTextView.setTypeface(typeface);
        mSizeTextView.setTypeface(typeface);

        activeColor = getResources().getColor(R.color.activeColor);
        deactiveColor = getResources().getColor(R.color.deactiveColor);
        deactiveColorPink = getResources().getColor(R.color.deactiveColorPink);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Font mode: highlight the font button, turn done into a back icon, show the panel and
            // list the font files.
            case R.id.btnFont:
                activeFont();
                doneBtn.setImageResource(R.drawable.ic_action_back);
                text_font_size.setVisibility(View.VISIBLE);
                setDataToRecyclerView(fonts, "font");
                break;
            // Only opens the picker; the panel's visibility and the done icon are left as they
            // are.
            case R.id.btnColor:
                activeColor();
                colorpicker();
                break;
            case R.id.btnTextSize:
                activeSize();
                doneBtn.setImageResource(R.drawable.ic_action_back);
                text_font_size.setVisibility(View.VISIBLE);
                setDataToRecyclerView(textSizeRec, "textsize");
                break;
            case R.id.textimageeditdoneBtn:
                // With the panel open, done closes it and restores the done icon instead of
                // returning.
                if (text_font_size.getVisibility() == View.VISIBLE) {
                    topbarLayout.setVisibility(View.VISIBLE);
                    text_font_size.setVisibility(View.INVISIBLE);
                    doneBtn.setImageResource(R.drawable.ic_action_donetext);
                } else {
                    edit_text_str = text_edt.getText().toString();
                    // Only zero-length text is refused, so a single space (length 1) is returned.
                    if (edit_text_str.length() != 0) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("text", edit_text_str);
                        returnIntent.putExtra("textcolor", textcolor);
                        returnIntent.putExtra("textsize", defaultTextSize);
                        returnIntent.putExtra("typeface", typeFaceName);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }else
                    {
                        Toast.makeText(getApplicationContext(),"Please Enter Some Message",Toast.LENGTH_SHORT).show();
                    }
                }

                break;

        }
    }

    /**
     * A fresh adapter per click; clicked selects the mode ("font" or "textsize") that decides how
     * rows bind and react.
     */
    private void setDataToRecyclerView(String[] dataset, String clicked) {
        customAdapterObj = new CustomAdapter(TextActivity.this, dataset, clicked);
        textSize_StyleView.setAdapter(customAdapterObj);
    }

    /**
     * Each of these three methods tints one button active and the other two inactive;
     * deactiveAllColor tints all three inactive.
     */
    private void activeColor(){
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, activeColor);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void activeFont(){
        setCompoundDrawableColor(mFontTextView, activeColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void activeSize(){
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, activeColor);
    }

    private void deactiveAllColor(){
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    /**
     * Tints the label and every compound drawable (left, top, right, bottom, with nulls skipped).
     * SRC_IN keeps each drawable's alpha shape but paints it in the given color.
     */
    private void setCompoundDrawableColor(TextView textView, int color) {
        textView.setTextColor(color);

        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public void colorpicker() {
        // The dialog always opens on green, whatever the current color; cancelling keeps textcolor
        // unchanged.
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(TextActivity.this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textcolor = color;
                text_edt.setTextColor(color);
            }
        });
        colorPickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the list panel first, as done does; only with the panel hidden does it leave
        // the screen.
        if (text_font_size.getVisibility() == View.VISIBLE) {
            text_font_size.setVisibility(View.INVISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
            doneBtn.setImageResource(R.drawable.ic_action_donetext);
        } else
            super.onBackPressed();
    }

    /**
     * Non-static inner class, so rows read and write the activity's fields (text_edt,
     * defaultTextSize, typeFaceName, fonts) directly.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public MyViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.bg_icon_btn);
            }
        }

        /**
         * -1 matches no position, so a new adapter shows every row in deactiveColor until one is
         * picked.
         */
        private int selectedPos = -1;
        Context context;
        String[] textValue;
        String textClicked;

        public CustomAdapter(Context context, String[] textValue, String textClicked) {
            this.context = context;
            this.textValue = textValue;
            this.textClicked = textClicked;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.global_size_layout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            if (selectedPos == position)
                holder.textView.setTextColor(activeColor);
            else
                holder.textView.setTextColor(deactiveColor);

            // Font rows never call setText, so each keeps the label from global_size_layout, drawn
            // in that row's font; the asset is loaded on each bind.
            if (textClicked == "font") {
                Typeface font = Typeface.createFromAsset(getAssets(), fonts[position]);
                holder.textView.setTypeface(font);
            } else {
                holder.textView.setText(textValue[position]);
            }
            // The listener captures the position at bind time; that stays correct because each
            // pick rebinds every row.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (textClicked) {
                        case "textsize":
                            // For example, the row "34" sets the size to 34 and applies it at
                            // once.
                            defaultTextSize = Integer.valueOf(textValue[position]);
                            text_edt.setTextSize(defaultTextSize);
                            break;
                        case "font":

                            // Size is reapplied before the typeface, and the font's file name is
                            // kept for the result.
                            externalFont = Typeface.createFromAsset(getAssets(), fonts[position]);
                            typeFaceName = fonts[position];
                            text_edt.setTextSize(defaultTextSize);
                            text_edt.setTypeface(externalFont);
                            break;
                        default:
                            // Any other mode returns before the highlight is moved.
                            return;
                    }
                    // Remembers the pick and rebinds all rows, so the old highlight clears and the
                    // new one shows.
                    selectedPos = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return textValue.length;
        }
    }

}
