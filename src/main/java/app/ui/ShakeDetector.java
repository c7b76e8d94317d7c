/*
 * Turns sensor readings into debounced callbacks. The three axis values are divided by standard
 * gravity. When the vector length exceeds 2.7, the listener set through setListener gets
 * getChoiceSource called, at most once per 500 ms. lastShakeTime is the only state carried between
 * events.
 */
package app.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ShakeDetector implements SensorEventListener {
    private ChoiceSource listener;
    private long lastShakeTime;

    public final void setListener(ChoiceSource choiceSource) {
        this.listener = choiceSource;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // With no listener, every event is ignored and lastShakeTime stays unchanged.
        if (this.listener != null) {
            Number number;
            Number number2;
            Number number3;
            float[] fArr;
            float[] fArr2;
            float[] fArr3;
            // A null event or a null values array counts as zero on that axis.
            if (sensorEvent != null && (fArr3 = sensorEvent.values) != null) {
                number = Float.valueOf(fArr3[0]);
            } else {
                number = 0;
            }
            float floatValue = number.floatValue() / 9.80665f;
            if (sensorEvent != null && (fArr2 = sensorEvent.values) != null) {
                number2 = Float.valueOf(fArr2[1]);
            } else {
                number2 = 0;
            }
            float floatValue2 = number2.floatValue() / 9.80665f;
            if (sensorEvent != null && (fArr = sensorEvent.values) != null) {
                number3 = Float.valueOf(fArr[2]);
            } else {
                number3 = 0;
            }
            // Example: (20, 20, 9.80665) gives about 2.04, 2.04 and 1 g, a length near 3.05, so it
            // fires; a device at rest reads about 1 g and does not.
            if (exceedsThreshold(floatValue, floatValue2, number3.floatValue() / 9.80665f)) {
                long currentTimeMillis = System.currentTimeMillis();
                // A hit within 500 ms of the last accepted one is dropped without moving
                // lastShakeTime, so hits at 1000, 1300 and 1600 ms fire at 1000 and 1600.
                if (this.lastShakeTime + 500 > currentTimeMillis) {
                    return;
                }
                this.lastShakeTime = currentTimeMillis;
                ChoiceSource choiceSource = this.listener;
                if (choiceSource != null) {
                    choiceSource.getChoiceSource();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    private final boolean exceedsThreshold(float x, float y, float z) {
        return ((float) Math.sqrt((x * x) + (y * y) + (z * z))) > 2.7f;
    }
}
