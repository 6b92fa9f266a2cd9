/*
 * Ticks the get-code button countdown through the activity's handler, rescheduling itself every
 * 1000 ms while countdownSeconds stays at zero or above.
 */
package cn.ralvirel.gxt.chat.activity;

class CountdownTask implements Runnable {

	final CodeActivity codeActivity;

	CountdownTask(CodeActivity codeActivity) {
		this.codeActivity = codeActivity;
	}

	@Override
	public void run() {
		// The decrement comes first, so a start value of 3 shows 2, 1 and 0, then re-enables the
		// button and resets the counter to 300 on the next tick.
		codeActivity.countdownSeconds--;
		if (codeActivity.countdownSeconds >= 0) {
			codeActivity.getCodeButton.setEnabled(false);
			codeActivity.getCodeButton.setText(codeActivity.countdownSeconds + "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
			codeActivity.handler.postDelayed(this, 1000);

		} else {
			codeActivity.getCodeButton.setEnabled(true);
			codeActivity.getCodeButton.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
			codeActivity.countdownSeconds = 300;
		}

	}

}
