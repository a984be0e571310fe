/*
 * Holds one form field's description and its current value; FormManager's views overwrite the
 * value as the user edits, and submit reads it back. name, type and label are final; the value,
 * required flag, alternate values and click listener can change. The chained setters return the
 * row, so they can follow the constructor inline.
 */
package com.velrora.ranzhi.views.form;

import java.util.LinkedHashMap;

/**
 * One row of a form. The name is the key the value is sent under; the hint is the placeholder,
 * or the unit of a NumberDecimal row. Selector and Picker rows choose among the alternate values,
 * which map a label to a value.
 */
public class FormRow<T> {

    public interface OnRowClickListener {
        void onRowClick(FormRow<?> row);
    }

    private final String name;
    private final FormRowType type;
    private final String label;
    /**
     * Written by the editing views with whatever they produce (a String, Float, Date or chosen map
     * value), whatever T is, because FormManager uses raw types.
     */
    private T value;
    private String hint;
    private boolean required;
    /**
     * Insertion order is the order the spinner lists its choices in.
     */
    private LinkedHashMap<String, ?> alternateValues;
    private OnRowClickListener onRowClickListener;

    public FormRow(String name, FormRowType type, String label, T value) {
        this(name, type, label, value, null, false);
    }

    public FormRow(String name, FormRowType type, String label, T value, String hint) {
        this(name, type, label, value, hint, false);
    }

    public FormRow(String name, FormRowType type, String label, T value, String hint, boolean required) {
        this.name = name;
        this.type = type;
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.required = required;
    }

    public static FormRow<Object> submitRow(String label) {
        // Named "submit" with a null value. FormManager leaves Submit rows out of validation and
        // out of the submitted map, so this name never reaches the task.
        return new FormRow<>("submit", FormRowType.Submit, label, null);
    }

    public String getName() {
        return name;
    }

    public FormRowType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    public boolean isRequired() {
        return required;
    }

    public FormRow<T> setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public LinkedHashMap<String, ?> getAlternateValues() {
        return alternateValues;
    }

    public FormRow<T> setAlternateValues(LinkedHashMap<String, ?> alternateValues) {
        this.alternateValues = alternateValues;
        return this;
    }

    public OnRowClickListener getOnRowClickListener() {
        return onRowClickListener;
    }

    public FormRow<T> setOnRowClickListener(OnRowClickListener onRowClickListener) {
        this.onRowClickListener = onRowClickListener;
        return this;
    }
}
