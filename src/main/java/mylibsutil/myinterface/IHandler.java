package mylibsutil.myinterface;

/**
 * Work posted to the main thread by UtilLib.handlerDoWork.
 */
public interface IHandler {
    void doWork();
}
