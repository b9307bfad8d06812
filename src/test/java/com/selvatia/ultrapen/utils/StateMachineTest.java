package com.selvatia.ultrapen.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StateMachineTest {

	private final StateMachine stateMachine = new StateMachine();

	private void assertStates(int measState, int calState) {
		assertEquals(measState, MtUtils.measState);
		assertEquals(calState, MtUtils.calState);
	}

	@Test
	public void eachStateGoesToTheScreensThatReadIt() {
		stateMachine.setState(StateMachine.CmdPair);
		assertStates(StateMachine.CmdPair, StateMachine.CmdPair);
		stateMachine.setState(StateMachine.StateReady);
		assertStates(StateMachine.StateReady, StateMachine.StateReady);
		stateMachine.setState(StateMachine.StateMeasuring);
		assertStates(StateMachine.StateMeasuring, StateMachine.StateReady);
		stateMachine.setState(StateMachine.StateEndCal);
		assertStates(StateMachine.StateMeasuring, StateMachine.StateEndCal);
		stateMachine.setState(StateMachine.StateMultCal);
		assertStates(StateMachine.StateMultCal, StateMachine.StateMultCal);
		stateMachine.setState(StateMachine.MeasDemoResult);
		assertStates(StateMachine.StateDemoMesure, StateMachine.StateMultCal);
		stateMachine.setState(StateMachine.CalDemoResult);
		assertStates(StateMachine.StateDemoMesure, StateMachine.StateDemoMesure);
		stateMachine.setState(StateMachine.CmdUnpair);
		assertStates(StateMachine.CmdUnpair, StateMachine.CmdUnpair);
	}

	@Test
	public void requestsAreRememberedAndSleepEndsACalibration() {
		stateMachine.setState(StateMachine.StateCal);
		stateMachine.setState(StateMachine.CmdMeasureClick);
		assertEquals(StateMachine.CmdMeasureClick, StateMachine.lastCommand);
		assertStates(StateMachine.StateCal, StateMachine.StateCal);
		stateMachine.setState(StateMachine.CmdSleep);
		assertEquals(StateMachine.CmdSleep, StateMachine.lastCommand);
		assertEquals(StateMachine.StateReady, MtUtils.calState);
		// An offline pen stays offline
		stateMachine.setState(StateMachine.CmdPair);
		stateMachine.setState(StateMachine.CmdSleep);
		assertStates(StateMachine.CmdPair, StateMachine.CmdPair);
	}
}
