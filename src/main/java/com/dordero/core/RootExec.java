/*
 * Keeps one interactive libsuperuser shell session, finds out whether it runs with root, and
 * queues commands on it. start opens the session. If opening fails, the root flag is cleared; if
 * it succeeds, an id command is queued and its output sets the flag. exec queues commands in order
 * and logs their results through printLog unless a listener is given. stop closes the session, so
 * later exec calls only log an error.
 */
package com.dordero.core;

import com.ZaldaTo.common.utils.LogUtils;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

/**
 * 执行root权限命令的控制器
 * 
 */
public class RootExec {

	private static final String TAG = "RootExec";
	private boolean mRootEnable = false;
	private Shell.Interactive rootSession;

	/**
	 * Constructor.
	 */
	RootExec() {
	}

	public void start() {
		// Standard error is collected together with output, and a watchdog timeout of 5 (seconds
		// in libsuperuser) bounds each command.
		rootSession = new Shell.Builder().setWantSTDERR(true)
				.setWatchdogTimeout(5).setMinimalLogging(true)
				.open(new Shell.OnCommandResultListener() {

					@Override
					public void onCommandResult(int commandCode, int exitCode,
							List<String> output) {
						printLog(commandCode, exitCode, output);
						if (exitCode != 0) {
							// root exec disable.
							mRootEnable = false;
						} else {
							checkRoot();
						}
					}
				});
		LogUtils.d(TAG, "started");
	};

	private void checkRoot() {
		exec("id", new Shell.OnCommandResultListener() {

			@Override
			public void onCommandResult(int commandCode, int exitCode,
					List<String> output) {
				printLog(commandCode, exitCode, output);
				if (exitCode != 0) {
					// root exec disable.
					mRootEnable = false;
				} else {
					// With checkForRoot set, parseAvailableResult looks for a uid= line and
					// accepts only uid=0, so a non-root shell leaves the flag false.
					mRootEnable = Shell.parseAvailableResult(output, true);
				}
			}
		});
	}

	public void stop() {
		LogUtils.d(TAG, "stoped");
		try {
			if (rootSession != null) {
				rootSession.close();
			}
		} catch (Exception e) {
		}
		rootSession = null;
	}

	Shell.OnCommandResultListener mLogResultListener = new Shell.OnCommandResultListener() {

		@Override
		public void onCommandResult(int commandCode, int exitCode,
				List<String> output) {
			printLog(commandCode, exitCode, output);
		}
	};

	public boolean isRootReady() {
		return mRootEnable;
	}

	public boolean isAdbShellEnable() {
		return mAdbShellEnable;
	}

	public void setAdbShellEnable(boolean mAdbShellEnable) {
		this.mAdbShellEnable = mAdbShellEnable;
	}

	private boolean mAdbShellEnable;

	private void printLog(int commandCode, int exitCode, List<String> output) {
		StringBuilder sb = new StringBuilder();
		sb.append("commandCode = " + commandCode);
		sb.append(",");
		sb.append("exitCode = " + exitCode);
		sb.append(",");
		sb.append("output = " + commandCode);
		sb.append(":");
		if (output != null && !output.isEmpty()) {
			for (String s : output) {
				sb.append(s);
				sb.append("\n");
			}
		}
		LogUtils.d(TAG, sb.toString());
	}

	public void exec(String cmd) {
		// A su request is skipped once root is ready. Otherwise the command is queued, and after a
		// su the root check is queued behind it, so exec("SU") with no root yet runs su and then
		// id.
		if (!"su".equalsIgnoreCase(cmd) || !isRootReady()) {
			exec(cmd, mLogResultListener);
			if ("su".equalsIgnoreCase(cmd)) checkRoot();
		}
	}

	public void exec(String cmd, Shell.OnCommandResultListener listener) {
		if (rootSession != null) {
			LogUtils.d(TAG, "exec requestCode=" + cmd.hashCode() + ",  cmd="
					+ cmd);
			// The command string's hashCode is used as the command code, so identical commands
			// report the same code.
			rootSession.addCommand(cmd, cmd.hashCode(), listener);
		} else {
			LogUtils.e(TAG, "rootSession is null.");
		}
	}
}
