/*
 * Step that opens the push socket. execute() falls back to an earlier stage when the client id or
 * connection details are missing; otherwise it schedules doConnection every 10 seconds on a new
 * single-thread executor kept in the model. Each run picks one "host:port" entry by retryCount,
 * checks the token age, connects with Netty, sends the online request and then blocks until the
 * channel closes. Going back to an earlier stage also closes this object, which shuts down the
 * executor and the channel and stops any later transitions.
 */
package com.letv.push.connection.state;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ConnectTimeoutException;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import android.content.Context;

import com.letv.push.handler.PushProtocolHelper;
import com.letv.push.log.Logger;
import com.letv.push.util.StringUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * desc  :连接状态的执行动作类
 */
class SocketConnectState extends BaseConnectState {
	private EventLoopGroup channel;
	private Bootstrap session;
	/**
	 * Index into ipList of the address to try next. It goes up only on a connect timeout and
	 * returns to 0 on success or once the list is used up.
	 */
	int retryCount = 0;
	
	public SocketConnectState(Context context, StateListener listener, StateHandlerModel handler) {
		super(context, listener, handler);
		
		this.start();
	}

	@Override
	public void start() {
		this.setCurrentState(ConnectState.START_CONNECT);//处于开始socket连接的状态
	}
	
	@Override
	public void execute() {
		if (handler != null && !StringUtils.isEmptyOrNull(handler.getAppKey())) {
			if (StringUtils.isEmptyOrNull(handler.getClientId())) {
				this.movePrevious(ConnectState.IN_GETTING_CID);
			} else if(handler.getSessionId() == null || handler.getIpList() == null || handler.getIpList().size() == 0){
				this.movePrevious(ConnectState.IN_GETTING_CONINFO);
			} else {
				this.connectToServer(handler);
			}
		} else {
			this.enterError();
		}
	}
	
	private void connectToServer(final StateHandlerModel model) {
		//创建一个单线程的线程池，若是发现线程已经挂了，那么会创建一个新的线程来替代它
		if (this.handler.getExecutor() != null) {
			Logger.getLogger().info("R,old executorService.shutdown");
			this.handler.getExecutor().shutdown();
		}
		this.handler.setExecutor(Executors.newScheduledThreadPool(1));
		
		try {
			// The first run starts at once, and each later run starts 10 seconds after the
			// previous one finishes. Because a run blocks while connected, the next attempt starts
			// only after the channel closes or the attempt fails.
			this.handler.getExecutor().scheduleWithFixedDelay(new Runnable() {

				@Override
				public void run() {
					Logger.getLogger().debug("R,scheduleWithFixedDelay run");
					doConnection(model.getIpList(), model.getToken(), model.getClientId(), model.getSessionId(), model.getAppKey());
				}

			}, 0, 10, TimeUnit.SECONDS);
		} catch (RejectedExecutionException e) {
			Logger.getLogger().error("connectToServer exception:" + e.toString());
			// If the executor rejects the task, START_CONNECT is reported again so the step can be
			// retried.
			this.reset();
		}
	}
	
	/**
	 * 进行sokcet连接
	 * @param ipList
	 * @param token
	 * @param clientId
	 * @param sessionId
	 * @param appKey
	 */
	private void doConnection(final List<String> ipList, final String token, final String clientId, final Long sessionId, final String appKey) {
		// Worked case: with two addresses that both time out, the runs use index 0, then index 1.
		// The third run finds 2 >= 2, resets the index and goes back for fresh connection info.
		if (ipList == null || ipList.size() == 0 || retryCount >= ipList.size()) {
			Logger.getLogger().info("R,doConnection return");
			retryCount = 0;
			this.movePrevious(ConnectState.IN_GETTING_CONINFO);
			return;
		}

		String ipMsg = ipList.get(retryCount);
		String[] arr = ipMsg.split(":");
		// Entries must be "host:port". A malformed entry or port asks for new connection info
		// rather than skipping to the next address.
		if (arr.length < 2) {
			this.movePrevious(ConnectState.IN_GETTING_CONINFO);
			return;
		}
		int port;
		try {
			port = Integer.parseInt(arr[1]);
		} catch (NumberFormatException e) {
			Logger.getLogger().error("R,doConnection bad port:" + e.toString());
			this.movePrevious(ConnectState.IN_GETTING_CONINFO);
			return;
		}
		final String ip = arr[0];
		Logger.getLogger().debug("R,doConnection ip&port:" + ip + ":" + port);

		try {
			
			//先关闭老的连接
			if(handler.getConnection() != null && handler.getConnection().isActive()){
				Logger.getLogger().info("R,close old channel");
				handler.getConnection().close();
			}

			this.channel = new NioEventLoopGroup();
			session = new Bootstrap();
			
			//配置bootstrap协议
			PushProtocolHelper.configureBootstrap(session, channel);
			
			//token过期判断
			long nowTime = System.currentTimeMillis();
			long intervalTime = nowTime - handler.getTokenTime();
			long expireTime = handler.getExpireTime();
			Logger.getLogger().debug("nowTime:" + nowTime + ",intervalTime:" + intervalTime);
	
			// expireTime is in seconds and the interval in milliseconds, so with expireTime 3600 a
			// token older than 3,600,000 ms is refreshed. A negative interval also forces a
			// refresh, and expireTime 0 skips the age check.
			if ((expireTime > 0 && intervalTime > expireTime * 1000) || intervalTime < 0){
				Logger.getLogger().debug("token is expired,to get a new one");
				this.movePrevious(ConnectState.IN_GETTING_CONINFO);
				// This return still runs the finally block, but movePrevious has already closed
				// the state, so its FAIL_CONNECT is not sent.
				return;
			}
			
			this.handler.setConnection(session.connect(ip, port).sync().channel());
			
			//成功建立Socket连接后，发送登录请求
			PushProtocolHelper.sendOnlineRequest(this.handler.getConnection(), token, sessionId, clientId, appKey);
			
			retryCount = 0;
            // Wait until the connection is closed or the connection attempt fails.
			Logger.getLogger().debug("R,closefuture sync start");
			// SUC_CONNECTED is reported before blocking on closeFuture, which holds this executor
			// thread until the channel closes.
			this.moveNext(ConnectState.SUC_CONNECTED);
			
            this.handler.getConnection().closeFuture().sync();
            Logger.getLogger().debug("R,closefuture sync finish");
            
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getLogger().error("R,doConnection exception:" + e.toString());
			// Only a timeout moves on to the next address; any other error retries the same
			// address on the next run.
			if(e instanceof ConnectTimeoutException){
				retryCount++;
			}
		} finally {
			if (channel != null) {
                channel.shutdownGracefully();
                Logger.getLogger().debug("R,finally shutdown");
			}
			// Runs after every attempt that entered the try block, including one that ended after
			// a successful connection closed. It sends nothing once the state is closed.
			this.moveNext(ConnectState.FAIL_CONNECT);
		}
		
	}

	@Override
	void movePrevious(ConnectState state) {
		super.movePrevious(state);
		// Going back always closes this step, which stops its scheduled retries and drops its
		// channel.
		this.close();
	}
	
	/**
	 * 释放资源
	 */
	private void shutdownResources(){
		// Shut down thread pools to exit.
		if (this.handler.getExecutor() != null) {
			Logger.getLogger().info("R,executorService.shutdown");
			this.handler.getExecutor().shutdown();
		}
		
		if(this.handler.getConnection() != null){
			Logger.getLogger().info("R,schannel close");
			this.handler.getConnection().disconnect();
			this.handler.getConnection().close();
		}
	}

	@Override
	public void close() {	
		super.close();
		
		//释放必要的资源
        this.shutdownResources();
	}
	
}
