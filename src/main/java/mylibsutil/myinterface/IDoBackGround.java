package mylibsutil.myinterface;

/**
 * Work run by UtilLib.doBackGround: onDoBackGround on a worker thread, then onCompleted on the
 * main thread unless the task was cancelled.
 */
public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onCompleted();
}
