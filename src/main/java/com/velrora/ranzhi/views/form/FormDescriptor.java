package com.velrora.ranzhi.views.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A form: its title, its rows in order, how each value is formatted before submit and the task
 * that submits the values.
 */
public class FormDescriptor {

    /** Turns a row's value into the value sent; an unpicked Date or Time row arrives as "". */
    public interface FormValueFormater {
        Object format(FormRow<?> row, Object value);
    }

    /** Sends the values; runs off the main thread. */
    public interface SubmitTask {
        BoolOperateResult submit(HashMap<String, Object> values);
    }

    private String title;
    private final List<FormRow<?>> rows = new ArrayList<>();
    private FormValueFormater formValueFormater;
    private SubmitTask submitTask;

    public FormDescriptor(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public FormDescriptor setTitle(String title) {
        this.title = title;
        return this;
    }

    public FormDescriptor addRow(FormRow<?> row) {
        rows.add(row);
        return this;
    }

    public List<FormRow<?>> getRows() {
        return rows;
    }

    public FormValueFormater getFormValueFormater() {
        return formValueFormater;
    }

    public FormDescriptor setFormValueFormater(FormValueFormater formValueFormater) {
        this.formValueFormater = formValueFormater;
        return this;
    }

    public SubmitTask getSubmitAsyncTask() {
        return submitTask;
    }

    public FormDescriptor setSubmitAsyncTask(SubmitTask submitTask) {
        this.submitTask = submitTask;
        return this;
    }
}
