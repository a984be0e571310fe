/*
 * Checks the small helpers the app formats with: result-code messages from Helper, OperateResult
 * and OperateBundle, Helper.enumValueOf with and without a fallback, the image-tag matcher, and
 * DateHelper's friendly date and span texts. Dates are built relative to the current day, so the
 * expected texts come from the same helpers or string resources rather than being written out.
 */
package com.velrora.ranzhi.utils;

import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.Task;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTestSupport {

    /**
     * A day offset from today at the given hour and minute, with seconds and milliseconds left as
     * they are now. Calendar.add rolls over month ends, so day(1, 8, 0) on the 31st is 08:00 on
     * the 1st.
     */
    private static Date day(int offset, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal.getTime();
    }

    /** Each result code the code uses has its own text; a message follows it, and for -1 the message is the text. */
    @Test
    public void resultCodesBecomeTexts() {
        // Paired by index with texts, so both arrays must keep the same length and order.
        int[] codes = {5, 9, 10, 11, 12};
        int[] texts = {R.string.result_code_5, R.string.result_code_9, R.string.result_code_10,
                R.string.result_code_11, R.string.result_code_12};
        for (int i = 0; i < codes.length; i++) {
            String text = app.getString(texts[i]);
            assertEquals(text, Helper.getMessageWithCode(app, codes[i]));
            assertEquals(text, new OperateResult<>(false, codes[i]).getFriendlyMessage(app));
            // Example: code 5 with the message 拒绝 gives the code-5 text, a line break, then 拒绝.
            assertEquals(text + "\n拒绝", new OperateResult<>(false, "拒绝", codes[i]).getFriendlyMessage(app));
        }
        assertEquals("密码错误", new OperateBundle<>(false, "密码错误", null, -1).getFriendlyMessage(app));
        // Code -1 with no message falls back to the generic error text.
        assertEquals(app.getString(R.string.result_code_error), new OperateResult<>(false, -1).getFriendlyMessage(app));
    }

    @Test
    public void enumValueOfFallsBack() {
        assertEquals(Task.Status.doing, Helper.enumValueOf(Task.Status.class, "doing", Task.Status.unknown));
        // A null name takes the fallback instead of failing.
        assertEquals(Task.Status.unknown, Helper.enumValueOf(Task.Status.class, null, Task.Status.unknown));
        assertEquals(Task.Status.unknown, Helper.enumValueOf(Task.Status.class, "paused", Task.Status.unknown));
        // Without a fallback, an unknown name gives null.
        assertNull(Helper.enumValueOf(Task.Status.class, "paused"));
        assertEquals(Task.Status.done, Helper.enumValueOf(Task.Status.class, "done"));
    }

    /** The history view takes each image's src from group 1 and replaces the whole tag. */
    @Test
    public void imageMatcherFindsEachSource() {
        // Mixes double and single quotes, an upper-case IMG, src both before and after alt, and a
        // self-closing tag, so the pattern must accept all of these.
        String html = "<p>前<img src=\"/data/upload/a.png\" alt=\"a\">中<IMG alt='b' src='http://host/b.jpg' /></p>";
        Matcher matcher = Helper.getImageMatcher(html);
        assertTrue(matcher.find());
        assertEquals("/data/upload/a.png", matcher.group(1));
        assertTrue(matcher.find());
        assertEquals("http://host/b.jpg", matcher.group(1));
        assertFalse(matcher.find());
        // replaceAll swaps each whole tag, attributes included, so only the text and the p tags
        // remain.
        assertEquals("<p>前#中#</p>", Helper.getImageMatcher(html).replaceAll("#"));
    }

    @Test
    public void dateTextsAreFriendly() {
        String today = app.getString(R.string.date_today), tomorrow = app.getString(R.string.date_tomorrow);
        assertEquals(app.getString(R.string.date_yesterday), DateHelper.getFriendlyDateString(app, day(-1, 8, 0)));
        assertEquals(tomorrow, DateHelper.getFriendlyDateString(app, day(1, 8, 0)));
        Date far = day(-30, 8, 0);
        // Thirty days back has no friendly word, so it falls back to yyyy-MM-dd.
        assertEquals(DateHelper.formatDate(far, "yyyy-MM-dd"), DateHelper.getFriendlyDateString(app, far));

        // When both ends fall on the same day, the day label appears once, followed by the two
        // times.
        assertEquals(today + " 09:05 ~ 10:30", DateHelper.getFriendlyDateTimeSpan(app, day(0, 9, 5), day(0, 10, 30)));
        assertEquals(today + " 09:05 ~ " + tomorrow + " 10:30",
                DateHelper.getFriendlyDateTimeSpan(app, day(0, 9, 5), day(1, 10, 30)));
        // A date span shows dates only, with no times.
        assertEquals(DateHelper.formatDate(far, "yyyy-MM-dd") + " ~ " + today,
                DateHelper.getFriendlyDateSpan(app, far, day(0, 9, 5)));
        assertEquals("", DateHelper.getFriendlyDateSpan(app, null, null));
    }
}
