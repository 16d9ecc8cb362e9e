/*
 * Drives a push connection through a chain of states and keeps the result in static fields other
 * code can read. connect checks the input and the network, records appKey and clientId, saves the
 * registration as JSON in preferences, then starts the inner StateManager. StateManager posts each
 * state change to the main looper and creates one handler object per working state through
 * StateFactory. Handlers report back through the StateListener callback, and failed retries are
 * delayed by DelayCalculator. A network change tears everything down and restarts it when a
 * network is present.
 */
package com.letv.push.connection;

import io.netty.channel.Channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.letv.push.connection.state.BaseConnectState;
import com.letv.push.connection.state.StateFactory;
import com.letv.push.connection.state.StateHandlerModel;
import com.letv.push.connection.state.ConnectState;
import com.letv.push.connection.state.StateListener;
import com.letv.push.log.Logger;
import com.letv.push.util.NetworkUtils;
import com.letv.push.util.PrefsManager;
import com.letv.push.util.StringUtils;
import com.letv.push.model.ServiceActionModel;

public class ConnectionManager implements NetworkUtils.NetworkChangeListener {
	/**
	 * Shared through these statics: channel is published on SUC_CONNECTED and cleared on
	 * FAIL_CONNECT and on every reset, and sessionId is copied from the model when START_CONNECT
	 * runs.
	 */
	public static Channel channel;
	public static Long sessionId;
	/**
	 * appKey and clientId hold the values from the last accepted connect call, and startConnect
	 * reuses them after a network change. IN_GETTING_CONINFO also overwrites clientId from the
	 * model.
	 */
	public static String clientId;
	public static String appKey;
	/**
	 * volatile is needed so the double-checked locking in getInstance never hands out a partly
	 * built instance.
	 */
	private static volatile ConnectionManager instance = null;
	private final Context context;
	private StateManager stateManager;
	/**
	 * Network type last seen; 0 counts as no network, which makes connect return early and stops
	 * onNetworkChanged from restarting.
	 */
	int networkType = 0;

	private ConnectionManager(Context context) {
		super();
		this.context = context;
		networkType = NetworkUtils.getNetworkType(context);
		stateManager = new StateManager(this.context);
	}

	/**
	 * Only the Context from the first call is kept; later calls get the same instance and their
	 * argument is ignored.
	 */
	public static ConnectionManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ConnectionManager.class) {
				if (instance == null)
					instance = new ConnectionManager(context);
			}
		}
		return instance;
	}

	public synchronized void connect(ServiceActionModel reg_nof_body) {
		Logger.getInstance()
				.info("R,startConnectToServer:" + Thread.currentThread().getId());

		// The early returns give no signal to the caller; nothing is stored or saved.
		if (reg_nof_body == null || networkType == 0)
			return;

		// Only READY_CONNECT accepts a new attempt; every other state means a sequence is running
		// or waiting on a retry.
		if (!stateManager.isReadyConnect()) {
			Logger.getInstance().info("already in connect process");
			return;
		}

		appKey = reg_nof_body.getAppKey();
		clientId = reg_nof_body.getClientId();
		PrefsManager.setContextAndPutString(context, "connInfo",
                JSON.toJSONString(reg_nof_body));

		startConnect();
	}

	/**
	 * Builds a fresh model from the static appKey and clientId and does not check the state, so
	 * callers must make sure the manager is in READY_CONNECT first.
	 */
	public void startConnect() {
		StateHandlerModel connInfo = new StateHandlerModel();
		connInfo.setAppKey(appKey);
		connInfo.setClientId(clientId);
		stateManager.start(connInfo);
	}

	public void disconnect() {
		stateManager.close();
	}

	/* 网络变化会影响正在fail的连接吗？ */
	@Override
	public void onNetworkChanged() {
		Logger.getInstance().debug(
				"R,remoteconnect onNetworkChanged:"
						+ NetworkUtils.getNetworkType(context));
		// Callbacks that repeat the same type do nothing.
		if (NetworkUtils.getNetworkType(context) != networkType) {
			networkType = NetworkUtils.getNetworkType(context);
			Logger.getInstance().info("R,onNetworkChanged,disConnectServer");
			// Tearing down first closes the old handler and channel and puts the state back to
			// READY_CONNECT before the restart.
			disconnect();

			if (networkType != 0) {
				Logger.getInstance().info("R,onNetworkChanged,startConnectToServer");
				startConnect();
			}
		}
	}

	public StateManager getStateManager() {
		return stateManager;
	}

	public class StateManager implements StateListener {
		private StateHandlerModel connInfo;
		private Context context;
		private ConnectState state;
		/**
		 * Bound to the main looper, so all transitions and handler creation run one at a time on
		 * the main thread.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * The single pending transition; each new post and each close removes it first.
		 */
		private Runnable stateRunnable;
		/**
		 * The handler for the current step; it is closed before the next one is created and on
		 * close.
		 */
		private BaseConnectState lastStateHandler;
		private DelayCalculator delayCalculator;

		StateManager(Context context) {
			this.context = context;
			setState(ConnectState.READY_CONNECT);
			delayCalculator = new DelayCalculator(context);
		}

		public void start(StateHandlerModel connInfo) {
			Logger.getInstance().info("StateManager start");
			this.connInfo = connInfo;
			// A missing model or empty appKey goes to ERROR, which runs close and returns to
			// READY_CONNECT.
			if (this.connInfo == null
					|| StringUtils.isEmpty(this.connInfo.getAppKey())) {
				changeState(ConnectState.ERROR);
				return;
			}
			delayCalculator.initDelay();
			// A known clientId skips the IN_GETTING_CID step.
			if (!StringUtils.isEmpty(this.connInfo.getClientId())) {
				changeState(ConnectState.IN_GETTING_CONINFO);
			} else {
				changeState(ConnectState.IN_GETTING_CID);
			}
		}

		public void close() {
			Logger.getInstance().info("StateManager close");
			// Order matters here: the pending transition is cancelled first so it cannot create a
			// new handler after the teardown.
			handler.removeCallbacks(stateRunnable);
			closeLastHandler();
			disconnectServer();
			resetData();
		}

		private void closeLastHandler() {
			if (lastStateHandler != null) {
				Logger.getInstance().info(
						"mLastStateHandler:" + lastStateHandler.toString()
								+ ",close");
				lastStateHandler.close();
			}
		}

		private void changeState(final ConnectState nextState) {
			postState(nextState, false);
		}

		private void postState(final ConnectState nextState, boolean needDelay) {
			// Any earlier pending transition is dropped, so only the latest requested state will
			// run.
			handler.removeCallbacks(stateRunnable);
			long delayTime = needDelay ? delayCalculator.nextDelay() : 0;
			// With no network nextDelay has already closed and reset, so nothing is posted.
			if (needDelay && isReadyConnect()) {
				return;
			}
			Logger.getInstance().info(
					"changeState:" + nextState + ",delayTime:" + delayTime);
			stateRunnable = new Runnable() {
				public void run() {
					handleState(nextState);
				}
			};
			// The delay is in seconds; a delay of 20 is posted as 20000 ms, and 0 runs on the next
			// loop pass.
			handler.postDelayed(stateRunnable, delayTime * 1000);
		}

		private void handleState(final ConnectState nextState) {
			// The state is set before acting, so isReadyConnect and getState already show the new
			// state while its handler runs.
			setState(nextState);
			switch (nextState) {
			case IN_GETTING_CID:
				closeLastHandler();
				lastStateHandler = StateFactory
						.create(context, this, connInfo,
								ConnectState.IN_GETTING_CID);
				lastStateHandler.execute();
				break;
			case IN_GETTING_CONINFO:
				closeLastHandler();
				if (connInfo != null) {
					clientId = connInfo.getClientId();
				}
				lastStateHandler = StateFactory
						.create(context, this, connInfo,
								ConnectState.IN_GETTING_CONINFO);
				lastStateHandler.execute();
				break;
			case START_CONNECT:
				closeLastHandler();
				if (connInfo != null) {
					sessionId = connInfo.getSessionId();
				}
				lastStateHandler = StateFactory
						.create(context, this, connInfo, ConnectState.START_CONNECT);
				lastStateHandler.execute();
				break;
			case SUC_CONNECTED:
				if (connInfo != null) {
					channel = connInfo.getChannel();
				}
				// After a success the retry delay starts again from a new random value of 1 to 10
				// seconds.
				delayCalculator.initDelay();
				break;
			case FAIL_CONNECT:
				channel = null;
				break;
			case ERROR:
				// ERROR runs a full close, which also leaves the manager in READY_CONNECT.
				close();
				break;
			default:
				break;
			}
		}

		private void disconnectServer() {
			Logger.getInstance().info("R,disConnectServer");

			if (connInfo != null) {
				if (connInfo.getExecutorService() != null) {
					Logger.getInstance().debug("R,executorService.shutdown");
					connInfo.getExecutorService().shutdown();
				}

				if (connInfo.getChannel() != null) {
					Logger.getInstance().debug("R,schannel close");
					// The channel is closed and then disconnected, and the executor has already
					// been shut down.
					connInfo.getChannel().close();
					connInfo.getChannel().disconnect();
				}
			}
		}

		private void resetData() {
			Logger.getInstance().info("R,resetData");
			channel = null;
			connInfo = null;
			// Returning to READY_CONNECT is what lets connect accept a new attempt.
			setState(ConnectState.READY_CONNECT);
			delayCalculator.initDelay();
		}

		// Getters and Setters
		public ConnectState getState() {
			return state;
		}

		public void setState(ConnectState state) {
			this.state = state;
		}

		@Override
		public void onStateChanged(ConnectState nextState, StateHandlerModel connInfo,
				boolean needDelay) {
			// The model from the reporting handler replaces connInfo before the next state is
			// posted, so later states see its channel and session id.
			this.connInfo = connInfo;
			postState(nextState, needDelay);
		}

		public boolean isReadyConnect() {
			return state == ConnectState.READY_CONNECT;
		}

		public StateHandlerModel getConnInfo() {
			return connInfo;
		}

		public void setConnInfo(StateHandlerModel connInfo) {
			this.connInfo = connInfo;
		}

		/*********** delay calculator ************/
		// Retry delay in seconds: doubles each time, capped by network type
		private class DelayCalculator {
			/**
			 * Seconds. initDelay sets it, and nextDelay doubles it up to a cap.
			 */
			private int delay;
			private Context context;

			public DelayCalculator(Context context) {
				this.context = context;
			}

			/**
			 * Example with network type 1, starting at 5: 10, 20, 40, 80, 160, and then 240
			 * because 320 is not below 240. Any other non-zero type caps at 480.
			 */
			public int nextDelay() {
				int type = NetworkUtils.getNetworkType(context);
				if (type == 1) {
					if (delay * 2 < 240) {
						delay *= 2;
					} else {
						delay = 240;
					}
				} else if (type == 0) {
					Logger.getInstance().info("no network,close");
					// close resets the data and sets READY_CONNECT, and that state is what makes
					// postState skip posting.
					close();
				} else {
					if (delay * 2 < 480) {
						delay *= 2;
					} else {
						delay = 480;
					}
				}
				Logger.getInstance().info("getDelayTime:" + delay);
				return delay;
			}

			private void initDelay() {
				// Math.random is in [0, 1), so the result is 1 to 10.
				delay = (int) (1 + (Math.random() * 10));
				Logger.getInstance().info("init delaytime:" + delay);
			}
		}

	}
}
