/*
 * Describes one feature entry by its icon, photo and title resource ids and a type, and keeps a
 * usage counter in shared preferences under a key derived from those values. The constructor seeds
 * the counter only the first time the key appears. getCount reads the stored value back, and
 * countUp increments it and writes it.
 */
package g3.editor.obj;

import android.util.Log;

import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

class ModelListFeatures {
    private int idIcon = 0;
    private int idPhoto = 0;
    private int idTitle = 0;
    private int typeFeatures;
    private int count = 0;
    private String keySaveCount = "ModelListFeatures";

    public ModelListFeatures(int idIcon, int idPhoto, int idTitle, int typeFeatures, int countInit) {
        this.idIcon = idIcon;
        this.idPhoto = idPhoto;
        this.idTitle = idTitle;
        this.typeFeatures = typeFeatures;
        // Concatenates the decimal values, so idIcon 12, idPhoto 345 and type 6 give
        // "ModelListFeatures123456" before hashing; idTitle is not part of the key, so entries
        // differing only in title share one counter.
        keySaveCount = keySaveCount + idIcon + idPhoto + typeFeatures;
        keySaveCount = UtilLib.getInstance().md5(keySaveCount);
        // An existing stored count is kept, so countInit only applies the first time this key is
        // seen.
        if (!SharePrefUtils.getmSharePref().contains(keySaveCount))
            setCount(countInit);
    }

    public int getIdIcon() {
        return idIcon;
    }

    public void setIdIcon(int idIcon) {
        this.idIcon = idIcon;
    }

    public int getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(int idPhoto) {
        this.idPhoto = idPhoto;
    }

    public int getTypeFeatures() {
        return typeFeatures;
    }

    public void setTypeFeatures(int typeFeatures) {
        this.typeFeatures = typeFeatures;
    }

    public int getCount() {
        count = SharePrefUtils.getInt(keySaveCount, 0);
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        SharePrefUtils.putInt(keySaveCount, count);
    }

    public void countUp() {
        // Reloads the stored value first so the increment starts from preferences rather than from
        // a stale field.
        getCount();
        count++;
        SharePrefUtils.putInt(keySaveCount, count);
        Log.d("ListFeatures", "countUp = " + count);
    }

    public int getIdTitle() {
        return idTitle;
    }

    public void setIdTitle(int idTitle) {
        this.idTitle = idTitle;
    }
}
