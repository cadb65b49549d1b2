/*
 * Lists date and time formats as rows of sample text. getDateList fills dateFormats with pattern
 * strings and returns the current date rendered with each pattern. The adapter shows those
 * rendered strings, so row pos shows data.get(pos) and stands for dateFormats.get(pos). A click
 * stores that pattern in DateFormats.defaultPattern, puts the matching text into the caller's
 * label, and rebinds the rows so the highlight follows. The samples are rendered once, when the
 * view is built, and do not tick with the clock.
 */
package com.camera.stamper.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.util.DateFormats;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseListAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List of date and time formats, each row showing the current date in that format. The chosen
 * pattern, not the rendered text, goes to DateFormats.defaultPattern.
 */
public class DateFormatView extends FrameLayout {
    private ListView list;
    private BaseListAdapter adapter;
    /**
     * Patterns in row order, index-aligned with the rendered strings. getDateList must fill it
     * before any row is bound or clicked.
     */
    private List<String> dateFormats = new ArrayList<>();
    /**
     * View owned by the caller; it receives the text of each chosen format.
     */
    private TextView label;

    public DateFormatView(Context context, TextView label) {
        super(context);
        this.label = label;
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_font_style, this, true);
        list = (ListView) findViewById(R.id.font_list);

        // This local list hides the ListView field of the same name, which is why the view is
        // reached as this.list below.
        List<String> list = getDateList();

        adapter = new BaseListAdapter<String>(R.layout.item_font, list) {
            @Override
            public void bindView(View view, int pos) {
                TextView font = (TextView) findView(view, R.id.font_text);
                String date = data.get(pos);
                font.setText(date);
                // The highlight compares the stored pattern, not the rendered text, so rows that
                // happen to render alike still highlight separately. For example, a defaultPattern
                // of "yyyy-MM-dd" colours only row 43.
                if(DateFormats.defaultPattern.equals(dateFormats.get(pos))){
                    font.setTextColor(getResources().getColor(R.color.main_color));
                }else {
                    font.setTextColor(getResources().getColor(R.color.black_33));
                }
            }
        };
        this.list.setAdapter(adapter);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = "";
                // For the "None" row the label reads "None". For any other row the label text
                // comes from DateFormats.formatDate on the pattern at click time, not from the
                // sample shown in the row.
                if (dateFormats.get(position).equals("None")){
                    text = "None";
                }else {
                    text = DateFormats.formatDate(dateFormats.get(position));
                }
                label.setText(text);
                // The pattern is stored before the refresh, so the rebind reads the new value and
                // every row is recoloured.
                DateFormats.defaultPattern = dateFormats.get(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills the list of format patterns and returns the current date rendered with each of them.
     * "systemt;dateStyle;timePattern" is a system date plus a custom time,
     * "systema;dateStyle;timeStyle" a system date and time,
     * "systemd;dateStyle" a system date only; anything else is a SimpleDateFormat pattern.
     */
    private List<String> getDateList() {
        // Clearing first keeps a second call from appending a duplicate set of patterns.
        dateFormats.clear();
        // Entry order is row order. Adding or removing a pattern shifts every later index, and
        // both bindView and the click handler depend on those indexes.
        dateFormats.add("None");
        dateFormats.add("systemt;2;HH:mm:ss");
        dateFormats.add("systemt;0;HH:mm:ss");
        dateFormats.add("systemt;3;HH:mm:ss");
        dateFormats.add("systemt;2;HH:mm:ss.SSS");
        dateFormats.add("systemt;2;HH:mm:ss.SS");
        dateFormats.add("systemt;2;HH:mm:ss.S");
        dateFormats.add("systemt;0;HH:mm:ss.SSS");
        dateFormats.add("systemt;0;HH:mm:ss.SS");
        dateFormats.add("systemt;0;HH:mm:ss.S");
        dateFormats.add("systemt;3;HH:mm:ss.SSS");
        dateFormats.add("systemt;3;HH:mm:ss.SS");
        dateFormats.add("systemt;3;HH:mm:ss.S");
        dateFormats.add("systema;3;3");
        dateFormats.add("systema;1;1");
        dateFormats.add("systema;0;0");
        dateFormats.add("systema;0;1");
        dateFormats.add("systema;0;2");
        dateFormats.add("systema;0;3");
        dateFormats.add("systema;1;0");
        dateFormats.add("systema;1;2");
        dateFormats.add("systema;1;3");
        dateFormats.add("systema;2;0");
        dateFormats.add("systema;2;1");
        dateFormats.add("systema;2;3");
        dateFormats.add("systema;3;0");
        dateFormats.add("systema;3;1");
        dateFormats.add("systema;3;2");
        dateFormats.add("systemd;1");
        dateFormats.add("systemd;0");
        dateFormats.add("systemd;2");
        dateFormats.add("systemd;3");
        dateFormats.add("systemt;1;HH:mm");
        dateFormats.add("systemt;0;HH:mm");
        dateFormats.add("systemt;3;HH:mm");
        dateFormats.add("MM/dd/yyyy HH:mm:ss");
        dateFormats.add("MM/dd/yyyy HH:mm");
        dateFormats.add("MM/dd/yyyy");
        dateFormats.add("dd/MM/yyyy HH:mm:ss");
        dateFormats.add("dd/MM/yyyy HH:mm");
        dateFormats.add("dd/MM/yyyy");
        dateFormats.add("yyyy-MM-dd HH:mm:ss");
        dateFormats.add("yyyy-MM-dd HH:mm");
        dateFormats.add("yyyy-MM-dd");
        dateFormats.add("yyyy/MM/dd HH:mm:ss");
        dateFormats.add("yyyy/MM/dd HH:mm");
        dateFormats.add("yyyy/MM/dd");
        dateFormats.add("dd MMM yyyy  hh:mm:ss a");

        dateFormats.add("MM/dd/yy hh:mmaa");
        dateFormats.add("MMM dd, yyyy hh:mmaa");
        dateFormats.add("MMMM dd, yyyy hh:mmaa");
        dateFormats.add("E, MMMM dd, yyyy hh:mmaa");
        dateFormats.add("EEEE, MMMM dd, yyyy hh:mmaa");
        dateFormats.add("EEEE, MMMM dd, yyyy HH:mm");

        dateFormats.add("EEE, dd MMM yyyy HH:mm:ss");
        dateFormats.add("EEE, MMM dd yyyy HH:mm:ss");
        dateFormats.add("dd:MM:yyyy HH:mm:ss");
        dateFormats.add("dd:MM:yyyy HH:mm");
        dateFormats.add("dd:MM:yyyy");
        dateFormats.add("dd-MMM-yyyy HH:mm:ss");
        dateFormats.add("dd-MMM-yyyy HH:mm");
        dateFormats.add("dd-MMM-yyyy");
        dateFormats.add("HH:mm:ss");
        dateFormats.add("HH:mm");
        dateFormats.add("hh:mm:ss a");
        dateFormats.add("hh:mmaa");
        dateFormats.add("dd.MM.yyyy");
        dateFormats.add("dd.MM.yyyy HH:mm:ss");
        dateFormats.add("MM.dd.yyyy");
        dateFormats.add("MM.dd.yyyy HH:mm:ss");
        dateFormats.add("MM/dd/yyyy HH:mm:ss.SSS");
        dateFormats.add("MM/dd/yyyy HH:mm:ss.SS");
        dateFormats.add("MM/dd/yyyy HH:mm:ss.S");
        dateFormats.add("yyyy-MM-dd HH:mm:ss.SS");
        dateFormats.add("dd/MM/yyyy HH:mm:ss.S");

        dateFormats.add("HH:mm:ss.SSS");
        dateFormats.add("HH:mm:ss.SS");
        dateFormats.add("MMM dd yyyy, HH:mm:ss.SSS");
        dateFormats.add("E, MMMM dd yyyy, HH:mm:ss.SS");
        dateFormats.add("EEE, MMM dd yyyy, HH:mm:ss.S");

        List<String> dateValueList = new ArrayList<>();
        Date date = new Date();
        for(String dateFormat : dateFormats){
            String value = "";
            // The system prefixes carry DateFormat style numbers (0 FULL, 1 LONG, 2 MEDIUM, 3
            // SHORT). For example, "systema;2;3" becomes getDateTimeInstance(2, 3): a MEDIUM date
            // with a SHORT time.
            if(dateFormat.equalsIgnoreCase("None")) {
                value = "None";
            }else if(dateFormat.startsWith("systemd")) {
                // Splitting "systemd;1" on ";" gives ["systemd", "1"], and parts[1] is parsed as
                // the date style.
                String[] parts = dateFormat.split(";");
                DateFormat format = DateFormat.getDateInstance(Integer.parseInt(parts[1]));
                value = format.format(date);
            }else if(dateFormat.startsWith("systema")) {
                String[] parts = dateFormat.split(";");
                DateFormat format = DateFormat.getDateTimeInstance(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                value = format.format(date);
            }else if(dateFormat.startsWith("systemt")){
                String[] parts = dateFormat.split(";");
                DateFormat dateOnly = DateFormat.getDateInstance(Integer.parseInt(parts[1]));
                // A systemt entry joins a locale-styled date and a fixed time pattern with one
                // space. For example, "systemt;3;HH:mm" gives a SHORT date followed by 24-hour
                // hours and minutes.
                SimpleDateFormat timeOnly = new SimpleDateFormat(parts[2]);
                value = dateOnly.format(date) + " " + timeOnly.format(date);
            }else{
                // Plain patterns use SimpleDateFormat with the default locale, so month and day
                // names follow the device language.
                SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                value = format.format(date);
            }
            // Exactly one value is added per pattern, which keeps this list the same length and
            // order as dateFormats.
            dateValueList.add(value);
        }
        return dateValueList;
    }
}
