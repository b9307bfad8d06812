package com.selvatia.ultrapen.utils;

/**
 * The states of the pen as the screens show them, and the requests made of it. Every screen makes
 * its own instance, so the state lives in statics: MtUtils.measState for the Measure screen,
 * MtUtils.calState for the Calibrate screen, and lastCommand for the last Cmd* request, which the
 * activity reads to interpret the pen's next message.
 */
public class StateMachine {

    // Requests
    public static final int CmdUnpair = 1;
    public static final int CmdPair = 2;
    public static final int CmdMeasureClick = 3;
    public static final int CmdResultLiveEnd = 4;
    public static final int CmdSleep = 5;
    public static final int CmdSendSleepBeforeCal = 6;
    // Link
    public static final int StateConnecting = 7;
    public static final int StateReady = 8;
    // Measurement
    public static final int StateMeasuring = 9;
    public static final int StateResultHold = 10;
    public static final int StateResultLive = 11;
    public static final int StateLiveMeasurementComplete = 12;
    public static final int StateMeasurementComplete = 13;
    // Calibration
    public static final int StateCal = 14;
    public static final int StateEndCal = 15;
    public static final int StateMultCal = 16;
    public static final int StateFac = 17;
    public static final int StateEroor = 18;
    public static final int StateCheck = 22;
    // Demo pen
    public static final int StateDemoMesure = 19;
    public static final int MeasDemoResult = 20;
    public static final int CalDemoResult = 21;

    public static int lastCommand = 0;

    public void setState(int state) {
        switch (state) {
            case CmdUnpair:
            case CmdPair:
                MtUtils.measState = state;
                MtUtils.calState = state;
                lastCommand = state;
                break;
            case StateConnecting:
            case StateReady:
                MtUtils.measState = state;
                MtUtils.calState = state;
                break;
            case StateMeasuring:
            case StateResultHold:
            case StateResultLive:
            case StateLiveMeasurementComplete:
            case StateMeasurementComplete:
                MtUtils.measState = state;
                break;
            case StateCal:
            case StateMultCal:
            case StateFac:
                MtUtils.measState = state;
                MtUtils.calState = state;
                break;
            case StateEndCal:
            case StateEroor:
            case StateCheck:
                MtUtils.calState = state;
                break;
            case MeasDemoResult:
                MtUtils.measState = StateDemoMesure;
                break;
            case CalDemoResult:
                MtUtils.calState = StateDemoMesure;
                break;
            case CmdSleep:
                // Leaving a calibration: the Calibrate screen goes back to its start screen.
                if (MtUtils.calState == StateCal || MtUtils.calState == StateEndCal
                        || MtUtils.calState == StateMultCal || MtUtils.calState == StateFac
                        || MtUtils.calState == StateEroor) {
                    MtUtils.calState = StateReady;
                }
                lastCommand = state;
                break;
            case CmdMeasureClick:
            case CmdResultLiveEnd:
            case CmdSendSleepBeforeCal:
                lastCommand = state;
                break;
        }
    }
}
