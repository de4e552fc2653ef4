package mylibsutil.myinterface;

import android.os.AsyncTask;

/**
 * Runs an IDoBackGround: its work on a worker thread, its onCompleted on the main thread. A
 * cancelled task skips onCompleted.
 */
public class AsyncTaskLoader extends AsyncTask<Void, Void, Void> {
    private final IDoBackGround iDoBackGround;

    public AsyncTaskLoader(IDoBackGround iDoBackGround) {
        this.iDoBackGround = iDoBackGround;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        iDoBackGround.onDoBackGround(isCancelled());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        iDoBackGround.onCompleted();
    }
}
