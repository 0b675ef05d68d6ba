/*
 * A parcelable image category holding an id, a name, a path, an optional list of subcategories and
 * an expanded flag, so it can travel through Bundles and Intents. writeToParcel and the Parcel
 * constructor must keep the same order: id, name, path, a presence byte, the list only when that
 * byte is 1, then the expanded byte. CREATOR is how Android rebuilds instances from a Parcel.
 */
package my.folder.file.locker.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageGalleryCategoryModel implements Parcelable {

    private long id;

    private String name;

    private String path;

    private ArrayList<ImageGallerySubcategoryModel> subcategories;

    private boolean expanded;

    public ImageGalleryCategoryModel() {}

    protected ImageGalleryCategoryModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();

        // The presence byte lets a null list come back as null instead of as an empty list; 0
        // means no list data follows in the parcel.
        if (in.readByte() == 1) {
            subcategories =  new ArrayList<>();
            // The subcategory class loader is needed so readList can rebuild each
            // ImageGallerySubcategoryModel element.
            in.readList(subcategories, ImageGallerySubcategoryModel.class.getClassLoader());
        } else
            subcategories = null;

        // Any nonzero byte reads back as true, matching the 1/0 written by writeToParcel.
        expanded = in.readByte() != 0;
    }

    public static final Creator<ImageGalleryCategoryModel> CREATOR = new Creator<ImageGalleryCategoryModel>() {
        @Override
        public ImageGalleryCategoryModel createFromParcel(Parcel in) {
            return new ImageGalleryCategoryModel(in);
        }

        @Override
        public ImageGalleryCategoryModel[] newArray(int size) {
            return new ImageGalleryCategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest. writeLong (id);
        dest.writeString(name);
        dest.writeString(path);

        if (subcategories == null) {
            dest.writeByte((byte) 0);
        }
        else {
            dest.writeByte((byte) 1); // 1 = NOT NULL
            dest.writeList(subcategories);
        }

        dest.writeByte((byte) (expanded ? 1 : 0)); // true = 1, false = 0
    }
}
