/*
 * Bridges an OkHttp call to a suspended coroutine. A response resumes the continuation with that
 * response, and an I/O failure resumes it with a failure result. Calling it as a function cancels
 * the HTTP call.
 */
package app.core;

import continuations.Continuation;

import coroutines.CancellableContinuation;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import runtime.Result;
import runtime.ResultUtils;

final class OkHttpContinuation implements Callback, Function1 {
  private final Call call;
  
  private final CancellableContinuation continuation;
  
  public OkHttpContinuation(Call call, CancellableContinuation continuation) {
    this.call = call;
    this.continuation = continuation;
  }
  
  public void cancelCall(Throwable cause) {
    try {
      this.call.cancel();
    } catch (Throwable throwable) {}
  }
  
  /**
   * Any argument cancels the call. A non-null value that is not a Throwable fails the cast first.
   */
  public Object invoke(Object cause) {
    cancelCall((Throwable)cause);
    return Unit.INSTANCE;
  }
  
  public void onFailure(Call call, IOException e) {
    // A failure of a call that was already cancelled is dropped, and this callback does not resume
    // the continuation.
    if (!call.isCanceled()) {
      Continuation cont = this.continuation;
      Result.Companion companion = Result.Companion;
      cont.resumeWith(Result.wrap(ResultUtils.createFailure(e)));
    } 
  }
  
  public void onResponse(Call call, Response response) {
    this.continuation.resumeWith(Result.wrap(response));
  }
}
