/*
 * Turns a FormDescriptor's rows into a ListView of editors, and turns the edits back into a value
 * map to submit. render installs an adapter that builds each row's view once through
 * createRowView, which picks a text editor, spinner or date/time view by row type. Each view's
 * listener writes straight into its FormRow, so the rows themselves are the state the views and
 * submit share. submit reads those rows and either reports the empty required ones, or formats
 * every value, passes the map to onSubmitForm and runs the descriptor's submit task on an
 * AsyncTask. render must come first; before it, submit does nothing.
 */
package com.velrora.ranzhi.views.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.utils.DateFormatType;
import com.velrora.ranzhi.utils.DateHelper;
import com.velrora.ranzhi.utils.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a FormDescriptor in a ListView, one editable view per row; each view writes the user's
 * input back into its row's value. submit validates, formats and runs the descriptor's submit task.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FormManager {
    // Context for every view, dialog and string resource this class creates.
    private final Activity activity;
    private final ListView listView;
    // Set by render; while it is null, submit returns at once.
    private FormDescriptor formDescriptor;
    // Optional; each callback is null-checked, so a form without a listener still submits but
    // reports nothing.
    private OnSumitFormListener onSumitFormListener;

    public FormManager(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        // Rows hold editors and spinners, so the list lets its children take focus; otherwise the
        // ListView would keep focus and the EditTexts could not be typed into.
        listView.setItemsCanFocus(true);
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnSumitFormListener(OnSumitFormListener listener) {
        this.onSumitFormListener = listener;
    }

    // Replaces any earlier form: the new adapter builds every row view afresh from the rows'
    // current values.
    public void render(FormDescriptor formDescriptor) {
        this.formDescriptor = formDescriptor;
        listView.setAdapter(new FormAdapter(formDescriptor.getRows()));
    }

    // Call on the main thread, since it creates and starts an AsyncTask and calls the listener
    // directly.
    public void submit() {
        if (formDescriptor == null) return;
        List<String> emptyLabels = new ArrayList<>();
        for (FormRow row : formDescriptor.getRows()) {
            Object value = row.getValue();
            // Submit rows carry no value and are skipped. A row counts as empty only when its
            // value is null or "", so a number row whose text did not parse (null) fails here,
            // while a value of 0 passes.
            if (row.getType() != FormRowType.Submit && row.isRequired() && (value == null || "".equals(value))) {
                emptyLabels.add(row.getLabel());
            }
        }
        // Every empty label is gathered first, so the report names all missing fields in row
        // order.
        FormValidationResult validation = new FormValidationResult(emptyLabels);
        if (!validation.isValid()) {
            if (onSumitFormListener != null) onSumitFormListener.onValidateFailed(validation, formDescriptor);
            return;
        }

        // Optional; without a formatter the raw row values are sent.
        FormDescriptor.FormValueFormater formater = formDescriptor.getFormValueFormater();
        HashMap<String, Object> values = new HashMap<>();
        for (FormRow row : formDescriptor.getRows()) {
            FormRowType type = row.getType();
            if (type == FormRowType.Submit) continue;
            Object value = row.getValue();
            // An unpicked date or time reaches the formatter as a String.
            if (value == null && (type == FormRowType.Date || type == FormRowType.Time)) value = "";
            // The formatter sees the raw value and may return any type; its result, not the row's
            // value, is what is sent.
            if (formater != null) value = formater.format(row, value);
            // Enum values are sent by constant name: a choice holding a constant named X is sent
            // as the string "X".
            if (value instanceof Enum) value = ((Enum) value).name();
            // Rows with the same name overwrite each other, so the later row's value wins.
            values.put(row.getName(), value);
        }
        // The listener gets the same map object the task receives, so any change it makes to the
        // map reaches the task.
        if (onSumitFormListener != null) onSumitFormListener.onSubmitForm(values);

        // Read on the main thread before the task starts. If it is null, the call in
        // doInBackground throws, and that is caught and reported as a failed result.
        final FormDescriptor.SubmitTask task = formDescriptor.getSubmitAsyncTask();
        new AsyncTask<Void, Void, BoolOperateResult>() {
            @Override
            protected BoolOperateResult doInBackground(Void... params) {
                try {
                    // Runs off the main thread, so the task must not touch views.
                    return task.submit(values);
                } catch (Exception e) {
                    // Any exception becomes a failed result whose message carries the exception's
                    // text, so the listener gets a result instead of the app crashing.
                    return new BoolOperateResult(false, activity.getString(R.string.form_message_submit_error, e.toString()));
                }
            }

            @Override
            protected void onPostExecute(BoolOperateResult result) {
                // Runs on the main thread, so the listener may update views directly.
                if (onSumitFormListener != null) onSumitFormListener.afterSubmitForm(result);
            }
        }.execute();
    }

    /**
     * Each row's view is built once and kept; the views are not recycled, so typed text stays.
     */
    private class FormAdapter extends BaseAdapter {
        /**
         * The same list the descriptor returned; rows are read by position.
         */
        private final List<FormRow<?>> rows;
        /**
         * Cache of built row views, one slot per row position.
         */
        private final View[] views;

        FormAdapter(List<FormRow<?>> rows) {
            this.rows = rows;
            this.views = new View[rows.size()];
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps these views out of the ListView's recycler. Together
            // with the views cache, this keeps each row's editor and its listeners alive while
            // scrolling.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are not clickable list items; input goes to the child views, and the Submit
            // button handles its own click.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored. The first call builds the view, and later calls return the
            // same instance, so a row keeps its state after being scrolled off.
            if (views[position] == null) views[position] = createRowView(rows.get(position));
            return views[position];
        }
    }

    // Each row is a vertical LinearLayout with 16dp side and 8dp top and bottom padding. A Submit
    // row holds only a button; any other row holds a label at child 0, then its editor at child 1.
    private View createRowView(FormRow row) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int side = Helper.convertDpToPx(activity, 16), gap = Helper.convertDpToPx(activity, 8);
        layout.setPadding(side, gap, side, gap);
        if (row.getType() == FormRowType.Submit) {
            Button button = new Button(activity);
            button.setText(row.getLabel());
            button.setOnClickListener(v -> {
                // The listener is read at click time, so one set after rendering still takes
                // effect; with none, the click does nothing.
                if (row.getOnRowClickListener() != null) row.getOnRowClickListener().onRowClick(row);
            });
            layout.addView(button);
            return layout;
        }

        TextView labelView = new TextView(activity);
        // Required rows get a trailing marker: label "Name" shows as "Name *".
        labelView.setText(row.isRequired() ? row.getLabel() + " *" : row.getLabel());
        layout.addView(labelView);
        // Submit never reaches this switch; it returned above.
        switch (row.getType()) {
            case SingleText:
            case MultiText:
                layout.addView(createTextEditor(row));
                break;
            case NumberDecimal:
                LinearLayout line = new LinearLayout(activity);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setGravity(Gravity.CENTER_VERTICAL);
                // Zero width with weight 1 lets the editor take all the width the unit label
                // leaves.
                line.addView(createTextEditor(row), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // For a number row the hint appears twice: inside the editor, set in
                // createTextEditor, and as a unit label after it.
                if (row.getHint() != null) {
                    TextView unitView = new TextView(activity);
                    unitView.setText(row.getHint());
                    line.addView(unitView);
                }
                layout.addView(line);
                break;
            case Selector:
            case Picker:
                layout.addView(createSpinner(row));
                break;
            case Date:
            case Time:
                layout.addView(createDateTimeView(row));
                break;
        }
        return layout;
    }

    private EditText createTextEditor(FormRow row) {
        EditText editText = new EditText(activity);
        FormRowType type = row.getType();
        if (type == FormRowType.MultiText) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setMinLines(3);
            editText.setGravity(Gravity.TOP | Gravity.START);
        } else if (type == FormRowType.NumberDecimal) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setSingleLine(true);
        }
        if (row.getHint() != null) editText.setHint(row.getHint());
        // String.valueOf shows a Float 3 as "3.0".
        if (row.getValue() != null) editText.setText(String.valueOf(row.getValue()));
        // Added after setText, so an untouched number row keeps its original value.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (type != FormRowType.NumberDecimal) {
                    // Text rows store the raw string, so clearing the field leaves "", which
                    // submit treats as empty.
                    row.setValue(text);
                    return;
                }
                Float number = null;
                try {
                    // Parses the text in full: "12.5" stores 12.5f, and "1e3" stores 1000.0f.
                    number = Float.valueOf(text);
                } catch (NumberFormatException ignored) {
                    // Empty or unfinished ("." or "-") input leaves no number.
                }
                // A failed parse stores null, so a required number row with unparsable text fails
                // validation.
                row.setValue(number);
            }
        });
        return editText;
    }

    // Builds parallel label and choice lists in the map's insertion order, so a spinner position
    // maps straight to its value.
    private Spinner createSpinner(FormRow row) {
        List<String> labels = new ArrayList<>();
        List<Object> choices = new ArrayList<>();
        Map<String, ?> alternates = row.getAlternateValues();
        Object value = row.getValue();
        int selected = -1;
        if (alternates != null) {
            for (Map.Entry<String, ?> entry : alternates.entrySet()) {
                Object choice = entry.getValue();
                // A null value selects the blank choice ("").
                if (selected < 0 && (value == null ? choice == null || "".equals(choice) : value.equals(choice))) {
                    // Only the first match is taken, so with duplicate values the earliest entry
                    // is selected.
                    selected = labels.size();
                }
                // An empty key is shown with the form_text_unselected string.
                labels.add(entry.getKey().isEmpty() ? activity.getString(R.string.form_text_unselected) : entry.getKey());
                choices.add(choice);
            }
        }
        // A value that is none of the choices is kept, shown as the first choice.
        if (selected < 0) {
            // Example: value "old" with choices A and B gives labels old, A, B, with position 0
            // selected. With no alternate values, the spinner holds only this entry.
            labels.add(0, value == null ? activity.getString(R.string.form_text_unselected) : String.valueOf(value));
            choices.add(0, value);
            selected = 0;
        }

        Spinner spinner = new Spinner(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The selection is set before the listener is attached. Any later report of this initial
        // selection writes back the value already matched.
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The stored value is the map's value, not its label.
                row.setValue(choices.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    // Shows the row's Date or the unselected text; tapping it opens a date or time picker that
    // starts from the current value.
    private TextView createDateTimeView(FormRow row) {
        boolean isDate = row.getType() == FormRowType.Date;
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, Helper.convertDpToPx(activity, 8), 0, Helper.convertDpToPx(activity, 8));
        textView.setClickable(true);
        showDateTime(textView, row, isDate);
        textView.setOnClickListener(v -> {
            // Each pick stores a new Date, so rows that started from the same Date stay apart.
            Calendar calendar = Calendar.getInstance();
            // A row without a Date starts the picker at the current moment.
            if (row.getValue() instanceof Date) calendar.setTime((Date) row.getValue());
            if (isDate) {
                new DatePickerDialog(activity, (picker, year, month, day) -> {
                    // Only the date fields change, so the stored Date keeps the time of day from
                    // the previous value, or from now.
                    calendar.set(year, month, day);
                    row.setValue(calendar.getTime());
                    showDateTime(textView, row, true);
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            } else {
                new TimePickerDialog(activity, (picker, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    // Seconds and milliseconds are zeroed: picking 09:30 stores 09:30:00.000 on
                    // the previous value's day, or today.
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    row.setValue(calendar.getTime());
                    showDateTime(textView, row, false);
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
        return textView;
    }

    // Anything other than a Date, null included, shows the unselected text.
    private void showDateTime(TextView textView, FormRow row, boolean isDate) {
        Object value = row.getValue();
        textView.setText(value instanceof Date ? DateHelper.formatDate((Date) value, isDate ? DateFormatType.Date : DateFormatType.Time)
                : activity.getString(R.string.form_text_unselected));
    }
}
