/*
 * Robolectric tests for the thermometer screen, opened through the menu's thermometer icon. read
 * sends one-value ambient temperature events to every registered listener. One test registers a
 * temperature sensor before opening, feeds readings while the screen is shown and after it pauses;
 * the other registers none and expects the no-sensor text.
 */
package com.calmeno.thermometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.aldalio.minitools.MenuScreenActivity;
import com.aldalio.minitools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ThermometerTest {

	private ShadowSensorManager sensors;

	@Before
	public void setUp() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
	}

	/** Opens the thermometer the way a user does: the menu's thermometer icon. */
	private ActivityController<MainActivity> openFromMenu() {
		MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		menu.findViewById(R.id.thermoImg).performClick();
		return Robolectric.buildActivity(MainActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
	}

	private static String shown(ActivityController<MainActivity> c) {
		return ((TextView) c.get().findViewById(R.id.tempText)).getText().toString();
	}

	private void read(Sensor sensor, float celsius) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {celsius}).build());
	}

	@Test
	public void showsEachReadingWhileShown() {
		// The sensor is added before the screen opens, so it is present when the screen is set up.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		sensors.addSensor(sensor);
		ActivityController<MainActivity> c = openFromMenu();

		read(sensor, 21.5f);
		// Readings are shown with one decimal and a °C suffix, e.g. -4 shows as -4.0 °C.
		assertEquals("21.5 °C", shown(c));
		read(sensor, -4f);
		assertEquals("-4.0 °C", shown(c));

		// After pause the screen no longer takes readings, so 30 is ignored and -4.0 stays.
		c.pause();
		read(sensor, 30f);
		assertEquals("-4.0 °C", shown(c));
	}

	@Test
	public void withoutSensorSaysSo() {
		ActivityController<MainActivity> c = openFromMenu();
		// With no temperature sensor added, the text field carries the thermo_no_sensor string
		// instead of a reading.
		assertEquals(c.get().getString(R.string.thermo_no_sensor), shown(c));
	}
}
