/*
 * A parcelable subcategory with an id, a name and a path, and it is the element type of a
 * category's subcategory list. writeToParcel writes the three fields in that order, and the Parcel
 * constructor, called through CREATOR, reads them back in the same order.
 */
package my.folder.file.locker.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageGallerySubcategoryModel implements Parcelable {

    private long id;

    private String name;

    private String path;

    public ImageGallerySubcategoryModel() {}

    protected ImageGallerySubcategoryModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
    }

    public static final Creator<ImageGallerySubcategoryModel> CREATOR = new Creator<ImageGallerySubcategoryModel>() {
        @Override
        public ImageGallerySubcategoryModel createFromParcel(Parcel in) {
            return new ImageGallerySubcategoryModel(in);
        }

        @Override
        public ImageGallerySubcategoryModel[] newArray(int size) {
            return new ImageGallerySubcategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor would read the fields into
        // the wrong slots.
        dest.writeLong (id);
        dest.writeString(name);
        dest.writeString(path);
    }
}
