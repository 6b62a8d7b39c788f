/*
 * Checks how a timer spec becomes trigger settings. ScheduleExpression turns signed offset terms
 * into milliseconds. TriggerSettings applies the schedule, repeat and end to a base time, or keeps
 * a cron expression as it is. TriggerFactory builds a Quartz SimpleTrigger from the same spec.
 * Malformed schedules and negative repeats are refused with exceptions.
 */
package com.ralnoro.workflow.engine.services.timer.scheduling.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.ExpressionFormatException;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.ScheduleExpression;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.SchedulerException;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.quartz.SimpleTrigger;

/**
 * The schedule expressions of timers: relative offsets, cron expressions, repeats and ends.
 */
class TriggerSettingsTest {

	/**
	 * A fixed base time keeps the expected dates independent of the clock.
	 */
	private static final Date FROM = new Date(1000000000000L);

	/**
	 * Builds a spec from the four values; the repeat and end expressions may be null.
	 */
	private static TimerSpec timer(String schedule, String repeat, Integer count, String end) {
		TimerSpec spec = new TimerSpec();
		spec.setScheduleExpression(schedule);
		spec.setRepeatExpression(repeat);
		spec.setRepeatCount(count);
		spec.setEndExpression(end);
		return spec;
	}

	@Test
	void offsetsAddUpSignedTermsAndRejectIncompleteOnes() throws Exception {
		// Each term carries its own sign: 2 days less 5 hours, with H counting as hours just like
		// h.
		assertEquals(2 * 86400000L - 5 * 3600000L, ScheduleExpression.parse("+2d-5H"));
		// 3600000 less 1800000 leaves 1800000.
		assertEquals(1800000L, ScheduleExpression.parse("+1h-30m"));
		assertEquals(0L, ScheduleExpression.parse("now"));
		assertEquals(604800000L + 10000L, ScheduleExpression.parse("+1w+10s"));
		// Refused in turn: an empty string, upper-case NOW, a term without a sign, one without a
		// unit, one without a number, an unknown unit, and a trailing sign.
		for (String bad : new String[] { "", "NOW", "2d", "+2", "+d", "+2x", "+1d+" }) {
			assertThrows(ExpressionFormatException.class, () -> ScheduleExpression.parse(bad), bad);
		}
	}

	@Test
	void offsetScheduleStartsFromTheBaseTimeAndRepeatsUntilItsEnd() throws Exception {
		TriggerSettings settings = new TriggerSettings(timer("+1h", "+15m", 3, "+2h"), FROM);
		assertFalse(settings.isCronExpression());
		assertEquals(new Date(FROM.getTime() + 3600000L), settings.getStartTime());
		assertEquals(900000L, settings.getRepeatInterval());
		assertTrue(settings.isRepeatSpecified());
		assertEquals(3, settings.getRepeatCount());
		// The end is measured from the base time, not from the start: FROM plus two hours, which
		// is one hour after the start.
		assertEquals(new Date(FROM.getTime() + 7200000L), settings.getEndDate());
	}

	@Test
	void cronScheduleStartsAtTheBaseTime() throws Exception {
		TriggerSettings settings = new TriggerSettings(timer("0 0 12 ? * MON-FRI", null, 0, null), FROM);
		assertTrue(settings.isCronExpression());
		assertEquals("0 0 12 ? * MON-FRI", settings.getCronExpression());
		// A cron schedule starts at the base time itself.
		assertEquals(FROM, settings.getStartTime());
		assertFalse(settings.isRepeatSpecified());
	}

	@Test
	void repeatCountStillLimitsATimerThatHasAnEnd() throws Exception {
		SimpleTrigger trigger = (SimpleTrigger) TriggerFactory.createTrigger(timer("+1h", "+15m", 3, "+2h"), FROM);
		// Between the start and the end there is room for four 15-minute repeats, yet the trigger
		// keeps the count of 3.
		assertEquals(3, trigger.getRepeatCount());
	}

	@Test
	void rejectsMalformedScheduleAndNegativeRepeat() {
		assertThrows(ExpressionFormatException.class, () -> new TriggerSettings(timer("tomorrow", null, 0, null), FROM));
		// "-5m" is a valid offset, but as a repeat interval it is negative, and the settings
		// refuse it with a SchedulerException.
		assertThrows(SchedulerException.class, () -> new TriggerSettings(timer("+1h", "-5m", 0, null), FROM));
	}
}
