package com.syrivel.android.gui.qrcode;

/**
 * Outcome of handling a scanned code: either ready for the next scan, or waiting for a login to
 * finish, in which case the scanned code is kept so it can be handled afterwards.
 */
public class QRCodeState {

    public enum State {
        READY,
        WAITING_LOGGING
    }

    public static final QRCodeState STATE_READY = new QRCodeState(State.READY, null);

    private final State state;
    private final String qrCode;

    public QRCodeState(State state, String qrCode) {
        this.state = state;
        this.qrCode = qrCode;
    }

    public State getState() {
        return state;
    }

    /**
     * The code kept while waiting for a login; null for STATE_READY.
     */
    public String getQrCode() {
        return qrCode;
    }
}
