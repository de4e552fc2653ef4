package mylibsutil.myinterface;

/**
 * Hands the caller the task that UtilLib.doBackGround started, so it can cancel it later.
 */
public interface IGetAsyncTaskLoader {
    void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader);
}
