/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.sensors;

import android.content.ContextWrapper;

import com.telmeno.models.SensorMeasurement;
import com.telmeno.models.SensorMeasurementSource;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;

/**
 * Start/stop state shared by every sensor. A running sensor hands each measurement it is fed to
 * its observer and to its measurement listener; a stopped one drops it.
 */
public abstract class BaseSensor implements ISensorProxy {

    private static final int COMMAND_START = 0;
    private static final int COMMAND_STOP = 1;

    protected final ContextWrapper context;
    private volatile ISensorObserver observer;
    private volatile SensorMeasurementSource measurementListener;
    private volatile boolean running;

    BaseSensor(ContextWrapper context, ISensorObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    @Override
    public void setObserver(ISensorObserver observer) {
        this.observer = observer;
    }

    public void setMeasurementListener(SensorMeasurementSource measurementListener) {
        this.measurementListener = measurementListener;
    }

    @Override
    public void changeState(int command, int requester) {
        if (command == COMMAND_START) {
            running = true;
        } else if (command == COMMAND_STOP) {
            running = false;
        }
    }

    @Override
    public void quit() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    void handOn(SensorMeasurement measurement) {
        if (isRunning()) {
            ISensorObserver currentObserver = observer;
            if (currentObserver != null) {
                currentObserver.onSensorMeasurement(measurement);
            }
            SensorMeasurementSource currentListener = measurementListener;
            if (currentListener != null) {
                currentListener.onMeasurement(measurement);
            }
        }
    }
}
