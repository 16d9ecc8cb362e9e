/*
 * Abstract base for the connection steps: each subclass sets its own state in start(), does its
 * work in execute(), and then reports the next stage through the move helpers. The helpers forward
 * that stage to a StateListener together with the shared StateHandlerModel. Once close() has been
 * called, every helper does nothing, so a closed step can no longer drive any transition.
 */
package com.letv.push.connection.state;

import android.content.Context;

import com.letv.push.log.Logger;

/**
 * desc  :工厂模式具体实现基类
 */

public abstract class BaseConnectState {

	/**
	 * 每个具体状态必须要提供的初始化方法。
	 */
	abstract void start();

	public abstract void execute();
	
	/**
	 * 工厂处理类
	 */
	private StateListener listener;
	
	/**
	 * 通用handlemodel
	 */
	protected StateHandlerModel handler;
	
	/**
	 * 通用context
	 */
	protected Context context;

	/**
	 * 当前系统状态标志位
	 */
	private ConnectState currentState;

	/**
	 * 当前环境已经关闭标志位
	 */
	private boolean closed = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param listener
	 * @param handler
	 */
	public BaseConnectState(Context context, StateListener listener, StateHandlerModel handler) {
		this.listener = listener;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * 返回到下一个connect状态
	 * 
	 * @param state
	 */
	void moveNext(ConnectState state) {
		Logger.getLogger().debug("onNext:" + this.toString() + ",state:" + state + ",isclose:" + closed);
		if (!isClosed()) {
			// isReset false marks a forward move. movePrevious and reset pass true instead.
			listener.onStateChanged(state, handler, false);
		}
	}

	/**
	 * 返回到上一个connect状态
	 * 
	 * @param state
	 */
	void movePrevious(ConnectState state) {
		Logger.getLogger().debug("onPrevious:" + this.toString() + ",state:" + state + ",isclose:" + closed);
		if (!isClosed()) {
			listener.onStateChanged(state, handler, true);
		}
	}

	/**
	 * 返回到该connect状态
	 */
	void reset() {
		Logger.getLogger().debug("onReset:" + this.toString() + ",state:" + currentState + ",isclose:" + closed);
		if (!isClosed()) {
			// Re-reports this step's own state so the listener can retry it. Each subclass sets
			// that state in start(), called from its constructor, so currentState is null only if
			// start() never ran.
			listener.onStateChanged(currentState, handler, true);
		}
	}

	/**
	 * 返回到error状态，不可恢复
	 */
	void enterError() {
		Logger.getLogger().debug("onError:" + this.toString());
		if (!isClosed()) {
			// ERROR is sent with isReset false, the same as a forward move.
			listener.onStateChanged(ConnectState.ERROR, handler, false);
		}
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		this.setClosed(true);
	}

	/**
	 * @param currentState the currentState to set
	 */
	protected final void setCurrentState(ConnectState currentState) {
		this.currentState = currentState;
	}

	/**
	 * @return the currentState
	 */
	protected final ConnectState getCurrentState() {
		return currentState;
	}

	/**
	 * @return the isclosed
	 */
	private boolean isClosed() {
		return closed;
	}

	/**
	 * @param closed the isclosed to set
	 */
	private void setClosed(boolean closed) {
		this.closed = closed;
	}

}
