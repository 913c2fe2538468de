/*
 * Drives one server call from start to result: send() encodes the subclass's action ID and params
 * with RequestEncoder and hands them to RequestSender, which fills responseBuffer and signals a
 * RequestHandler built on the main looper. The handler's listeners act only on signals whose code
 * equals requestId; handleResponse then decodes the buffer into a ServerResponse and branches on
 * its code, calling the subclass's parseResponse on success. Failure paths call deliverResult
 * directly, which maps the code and calls the listener; the first public-key failure of a session
 * init re-sends instead.
 */
package com.nd.overseas.request.task;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.core.SessionInvalidNotifier;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.net.RequestHandler;
import com.nd.overseas.request.net.RequestSender;
import com.nd.overseas.request.net.ResponseBuffer;
import com.nd.overseas.request.protocol.RequestEncoder;
import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.request.util.ErrorCodeMapper;
import com.nd.overseas.request.util.RequestCrypto;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.LogFileUtil;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseRequest<T> {
	/**
	 * Used for encoding, logging, string lookup and follow-up requests; subclasses read it too.
	 */
	protected Context context;
	
	private boolean shouldRetry = true;
	
	/**
	 * Built in the constructor from getActionId(), which therefore runs before subclass fields are
	 * set and must not rely on them.
	 */
	private final String logTag;
	
	private NdCallbackListener<T> listener;
	
	/**
	 * Filled by RequestSender with the raw reply; handleResponse reads it once the handler signals
	 * this request.
	 */
	private ResponseBuffer responseBuffer;
	
	private RequestHandler handler;
	
	/**
	 * Matches handler signals to this request; it stays 0 until send() stores the sender's ID,
	 * which in the session-init path happens only inside the init's callback.
	 */
	private int requestId;
	
	/**
	 * Set only in handleResponse, so it is null when a network or HTTP failure is delivered before
	 * any reply was decoded.
	 */
	private ServerResponse response;

	/**
	 * True while one public-key retry is still allowed; handleResponse clears it after the first
	 * retry.
	 */
	private boolean publicKeyRetried = true; //公钥重试一次
	
	BaseRequest(Context context, NdCallbackListener<T> callback) {
		this.context = context;
		this.logTag = this.getClass().getSimpleName() + "->Act=" + getActionId();
		this.responseBuffer = new ResponseBuffer();
		this.listener = callback;
		initHandler();
	}
	
	private void initHandler() {
		// Built with the main looper; each listener below compares the signal's code with
		// requestId before acting.
		handler = new RequestHandler(Looper.getMainLooper());
		handler.setOnResponseListener(new RequestHandler.OnResponseListener() {
			@Override
			public void onResponse(int code, int actionId) {
				if(code == requestId) {
					handleResponse();
				}
			}
		});
		
		handler.setOnResultCodeListener(new RequestHandler.OnResultCodeListener() {
			@Override
			public void onResultCode(int code, int actionId) {
				// A non-zero actionId for this request is reported as -2, which deliverResult
				// turns into the network-error text.
				if(actionId != 0 && code == requestId) {
					deliverResult(response, -2, null);
				}
			}
		});
		
		handler.setOnExceptionListener(new RequestHandler.OnExceptionListener() {
			@Override
			public void onException(int code, int actionId, Exception exception) {
				// Here actionId itself becomes the result code passed to deliverResult.
				if(code == requestId && actionId != 0) {
					deliverResult(response, actionId, null);
				}
			}
		});
		
		handler.setOnHttpStatusListener(new RequestHandler.OnHttpStatusListener() {
			@Override
			public void onHttpStatus(int code, int actionId) {
				// An HTTP status outside 200 to 399 counts as a network error: 404 gives -2, while
				// 200 or 301 deliver nothing from here.
				if(code == requestId && (actionId < 200 || actionId >= 400)) {
					deliverResult(response, -2, null);
				}
			}
		});
	}

	/**
	 * 对响应结果进行处理，得到对应的业务处理对象。
	 * <p>根据响应码进行错误信息处理和公钥重试处理：</p>
	 * <ul>
	 * <li><b>-3</b>：响应数据为空或无效。</li>
	 * <li><b>0</b>：成功，掉起子类的parseResponse()。</li>
	 * <li><b>2</b>：SessionInitRequest请求时清空用户信息，否则掉起handleError进行相关处理。</li>
	 * <li><b>1002</b>：公钥失效处理，SessionInitRequest请求时会进行公钥重试操作。</li>
	 * <li><b>1005</b>：SessionInitRequest请求时按成功结果解析。</li>
	 * <li><b>else</b>：其它错误码，不做特别处理。</li>
	 * </ul>
	 */
	private void handleResponse() {
		// Runs before decoding, so the sender is told to drop this request ID whatever the outcome
		// below.
		cancelRequest();
		
		if (responseBuffer.getData() != null && responseBuffer.getData().length != 0) {
			response = new ServerResponse(responseBuffer.getData());
			if (response.isValid()) {
			    final int code = response.getCode();
                switch (code) {
                    case 0:
                        // A false return means parseResponse delivered nothing, so -1 is delivered
                        // here instead.
                        if (!parseResponse(response)) {
                            LogFileUtil.d(logTag, "parse response failed", context);
                            deliverResult(response, -1, null);
                        }
                        break;
                    case 1002:
                        if (this instanceof SessionInitRequest) {
                            // On the first 1002 of a session init the new key is stored and the
                            // request re-sent, so the listener hears only from the retry; the flag
                            // then blocks a second retry and a repeated 1002 is delivered.
                            if (publicKeyRetried) {
                                refreshPublicKey();
                                publicKeyRetried = false;
                            } else {
                                deliverResult(response, code, null);
                            }
                        } else {
                            LogFileUtil.e(logTag, "this error code is " + code, context);
                            deliverResult(response, code, null);
                        }
                        break;
                    case 2:
                        LogFileUtil.e(logTag, "this error code is " + code, context);
                        if (this instanceof SessionInitRequest) {
                            SdkCore.getInstance().setUserInfo(null);
                        } else {
                            // Other requests start a session init, and the 2 is delivered right
                            // away without waiting for it.
                            handleError(response, code);
                        }
                        deliverResult(response, code, null);
                        break;
                    case 1005:
                        if (this instanceof SessionInitRequest) {
                            // A session init treats 1005 like success and parses the reply.
                            if (!parseResponse(response)) {
                                LogFileUtil.e(logTag, "parse response failed", context);
                                deliverResult(response, -1, null);
                            }
                        } else {
                            LogFileUtil.e(logTag, "this error code is " + code, context);
                            deliverResult(response, code, null);
                        }
                        break;
                    default:
                        LogFileUtil.e(logTag, "this error code is " + code, context);
                        deliverResult(response, code, null);
                        break;
                }
			} else {
				LogFileUtil.e(logTag, "Invalid data!", context);
				// deliverResult turns this -3 into -2 when the response holds no JSON.
				deliverResult(response, -3, null);
			}
		} else {
			LogFileUtil.e(logTag, "Empty response!", context);
			// With no body no new ServerResponse is built, so the field keeps whatever it held
			// before.
			deliverResult(response, -3, null);
		}
	}
	
	/**
	 * 取消当前进行的请求。
	 */
	private void cancelRequest() {
		try {
			// A failure to cancel is only printed, so it never stops the response from being
			// handled.
			RequestSender.getInstance().cancel(this.requestId, this.handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送请求的入口。
	 * <p>根据子类是否需要登录态，检查是否需要执行SessionInitRequest请求。</p>
	 * @return 0：需要登录态时执行SessionInitRequest请求；else：当前请求的ID
	 */
	int send() {
		// A session is needed only when the subclass asks for one and SdkCore holds no session ID.
		if (requiresLogin() 
				&& TextUtils.isEmpty(SdkCore.getInstance().getSessionId())) {
			// send session init before send any requirest
			new SessionInitRequest(context, new NdCallbackListener<Void>() {
				@Override
				public void callback(int code, Void data) {
					// The init's code is ignored: this request is encoded and sent from the init's
					// callback whether or not the init succeeded.
					byte[] request = new RequestEncoder((byte) getCryptoType(), 
							getActionId(), context).encode(buildParams());
					
					requestId = RequestSender.getInstance().send(SdkUtil.getBaseUrl(), 
							request, responseBuffer, null, handler, context);
				}
			}).send();
			// Returns 0 at once because the real request ID is not known until the callback runs.
			return 0;
		} else {
			// buildParams runs at this point, so a subclass's execute must store its arguments
			// before calling send.
			byte[] request = new RequestEncoder((byte) getCryptoType(), getActionId(), context).encode(buildParams());
			
            requestId = RequestSender.getInstance().send(SdkUtil.getBaseUrl(), request, responseBuffer, null, handler, context);
	        
			return requestId;
		}
	}

	/**
     * 把结果回调给监听者。
     * <p>从响应中取出Result作为结果信息，再回调映射后的结果码。</p>
     */
    void deliverResult(ServerResponse response, int code, T data) {
        // Stays empty when there is no response or no Result key.
        String result = "";
        
        if (response != null) {
            JSONObject json = response.getJsonObject();
            if (json != null) {
                result = json.optString("Result", "");
            } else if (code == -3) {
                code = -2;
            }
        }
        
        if (code == -2) {
            // Needs Res.init to have run, else the ID is still 0 and getString cannot find it.
            result = context.getString(Res.string.nd_net_error);
        }

        Log.d(logTag, "responseHttp->code=" + code + ",msg=" + result);

        // A missing or destroyed listener gets nothing; the code is mapped only here, so the log
        // line above shows the unmapped code.
        if (listener != null && !listener.isDestroy()) {
            listener.setResult(result);
            code = ErrorCodeMapper.mapErrorCode(code);
            listener.callback(code, data);
        }
    }
	
	/**
	 * 公钥重试。
	 * <p>当公钥失效的情况,执行该操作，调用send操作重试</p>
	 */
	private void refreshPublicKey() {
		LogFileUtil.e(logTag, "Public key is invalid!", context);
		// PubKey comes from the 1002 reply currently held in response.
		String pubKey = response.getString("PubKey");
		RequestCrypto.storePublicKey(context, pubKey);
		// send() re-encodes the params and takes a new requestId from RequestSender, so the
		// handler listeners now match only the new request.
		send();
	}
	
	/**
	 * 引起异常时，同步服务后台的登录状态。
	 */
	void handleError(ServerResponse response, int code) {
	    // The session init's own result code is ignored. The user logged in at the error is logged
	    // out and notified, also when the init's reply has already cleared it; a later login stays.
	    final NdUserInfo userAtError = SdkCore.getInstance().getUserInfo();
	    new SessionInitRequest(context, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                NdUserInfo user = SdkCore.getInstance().getUserInfo();
                if (userAtError != null && (user == null || user == userAtError)) {
                    SdkCore.getInstance().setUserInfo(null);
                    SessionInvalidNotifier.notifySessionInvalid();
                }
            }
        }).execute();
	}
	
	/**
	 * Server action number encoded into every request and shown in logTag.
	 */
	protected abstract short getActionId();
	
	/**
	 * Called on every send, including a retry, so it must build the params from the current field
	 * values.
	 */
	protected abstract HashMap<String, String> buildParams();
	
	/**
	 * 解析响应数据。
	 * <p>具体流程参见子类，通过deliveryResult()，把响应参数返回。</p>
	 * @param response
	 * @return true，deliverResult()已执行；else,进行通用处理。</p>
	 */
	protected abstract boolean parseResponse(ServerResponse response);
	
	/**
     * 子类必须提供包加密方式。
     */
    protected abstract int getCryptoType();
	
	/**
	 * Default: no session init before sending; AccountRequest overrides it to true.
	 */
	protected boolean requiresLogin() {
		return false;
	}
}
