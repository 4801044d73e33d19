package com.calmeno.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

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
public class CompassTest {

	private ShadowSensorManager sensors;
	private Sensor accel, magnet;
	private ActivityController<CompassActivity> controller;
	private TextView angleText;
	private ImageView arrow;

	@Before
	public void setUp() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accel);
		sensors.addSensor(magnet);
		// setup() runs onStart and onResume: start() twice.
		controller = Robolectric.buildActivity(CompassActivity.class).setup();
		angleText = controller.get().findViewById(R.id.angleText);
		arrow = controller.get().findViewById(R.id.main_image_arrow);
	}

	/** Device lying flat; the horizontal part of the field (mx, my) points to magnetic north. */
	private void read(float mx, float my) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accel).setValues(new float[] {0f, 0f, 9.81f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnet).setValues(new float[] {mx, my, -40f}).build());
	}

	private void assertHeading(int degrees) {
		assertEquals(degrees + "°", angleText.getText().toString());
		// The arrow's N turns back by the heading so it keeps pointing north.
		assertEquals((360 - degrees) % 360, ((Math.round(arrow.getRotation()) % 360) + 360) % 360);
	}

	@Test
	public void readingsTurnArrowAndShowHeading() {
		// North to the device's left: the top points east.
		read(-30f, 0f);
		assertHeading(90);
		// North ahead and to the right: the top points north-west.
		read(30f, 30f);
		assertHeading(315);
	}

	@Test
	public void pausedCompassIgnoresReadingsUntilResumed() {
		read(-30f, 0f);
		controller.pause().stop();
		read(30f, 30f);
		assertHeading(90);

		controller.start().resume();
		read(30f, 30f);
		assertHeading(315);
	}
}
