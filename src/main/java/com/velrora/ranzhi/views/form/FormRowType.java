package com.velrora.ranzhi.views.form;

/**
 * How a form row is shown and edited. Submit is the button row that BaseFormActivity appends; it
 * carries no value.
 */
public enum FormRowType {
    SingleText, MultiText, Selector, Picker, Date, Time, NumberDecimal, Submit
}
