/*
 * Holds a service category and its services, filled from JSON and passed between Android
 * components as Parcelables. ServiceCategoryModel.parser reads the category fields and builds a
 * fresh services list. It hands each JSON entry first to ServiceModel.parser and then to
 * setIsPackage, which splits a package into two sub-services. Each ServiceModel may carry remark
 * images as ServiceRemarkImagesModel entries, plus a priceType string taken from the PriceType
 * enum. Every Parcelable here writes and reads its fields in one fixed order, so each
 * writeToParcel must be changed together with its Parcel constructor.
 */
package com.norlenor.BF365Shop.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norlenor.BF365Shop.utils.NumberFormats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.res.StringIds;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCategoryModel implements Serializable, Parcelable {
    public String cat_id = "";
    public List<ServiceModel> services;
    private String catname = "";
    public String rank = "";
    public String folded = "";

    public ServiceCategoryModel() {
    }

    /**
     * Returns the number of services as text; for example, three parsed entries give "3". services
     * is null on a new instance, so parser or the Parcel constructor must have run first.
     */
    public String getServiceCount() {
        return String.valueOf(services.size());
    }

    public String getCatName() {
        return catname;
    }

    /**
     * Fills the category from one JSON object; language is only passed on to each
     * ServiceModel.parser. Missing string keys come back from optString as empty strings.
     */
    public void parser(JSONObject data, String language) {
        cat_id = data.optString("cat_id");
        catname = data.optString("catname");
        rank = data.optString("rank");
        // A non-string "rank" marks the category's services as packages
        boolean isPackage = false;
        // opt returns the raw value, so a numeric rank such as 2 is stored as the text "2" and
        // also sets isPackage. When the key is missing, rankObject is null, rank keeps the
        // optString result and isPackage stays false.
        Object rankObject = data.opt("rank");
        if (rankObject != null) {
            isPackage = !(rankObject instanceof String);
            rank = rankObject.toString();
        }
        folded = data.optString("folded");

        JSONArray services = data.optJSONArray("services");
        // The list is replaced on every call, so a missing or empty services array leaves an empty
        // list rather than null or earlier entries.
        this.services = new ArrayList<>();
        if (services != null && services.length() > 0) {
            for (int i = 0; i < services.length(); i++) {
                JSONObject iServices = services.optJSONObject(i);
                ServiceModel serviceModel = new ServiceModel();
                serviceModel.parser(iServices, language);
                // This must come after parser, because parser resets isPackage to false and sets
                // the minute, name and id fields that the package split reads.
                serviceModel.setIsPackage(isPackage);
                this.services.add(serviceModel);
            }
        }

    }

    /**
     * One bookable service whose prices (regula, regura) and minutes are kept as text and turned
     * into numbers only when formatted.
     */
    public static class ServiceModel implements Parcelable, Serializable {
        public String serviceid = "";
        public String serviceids = "";
        public int quantity;
        public String service1,service2,sername1,sername2;
        public String minute = "";
        private String servicename = "";
        public String trial = "";
        public String regula = "";
        public String regular = "";
        public int once;
        private String remark = "";
        public String roomid = "";
        public String properties;
        public String regura = "";
        public String cheaper = "";
        public String timeprice = "";
        private String bookingType;
        /**
         * Filled only by setIsPackage(true) or from a Parcel, so it stays empty for plain
         * services.
         */
        private List<ServiceModel> subServices = new ArrayList<>();
        private List<ServiceRemarkImagesModel> remarkImages = new ArrayList<>();
        // 是否可删除，默认不可删除
        private boolean isDeleteable;

        private boolean isPackage;

        // 可用数量
        private int remain;

        /**
         * Starts as the BOOKING_PRICE type string ("normal") and changes only through setPriceType
         * or a Parcel; parser does not touch it.
         */
        private String priceType = PriceType.BOOKING_PRICE.getType();
        private boolean isDisabled;

        /**
         * Used by setIsPackage to build sub-services that carry only a name, minutes, an id and
         * regula.
         */
        public ServiceModel(String serviceName, String minute) {
            servicename = serviceName;
            this.minute = minute;
        }

        public ServiceModel() {
        }

        /**
         * Formats regura when it is exactly "0" and regula otherwise; for example, regura "0"
         * formats 0, while regura "15" formats regula instead. The chosen string must parse as a
         * double, or Double.valueOf throws NumberFormatException.
         */
        public String getPrice() {
            if (regura.equals("0")) {
                return NumberFormats.TWO_DECIMAL_FORMAT.format(Double.valueOf(regura));
            }
            return NumberFormats.TWO_DECIMAL_FORMAT.format(Double.valueOf(regula));
        }

        public void parser(JSONObject jsonObject, String language) {
            serviceid = jsonObject.optString("serviceid");
            // An empty or missing serviceid falls back to the value under "eqid".
            if (TextUtils.isEmpty(serviceid)) {
                serviceid = jsonObject.optString("eqid");
            }
            servicename = jsonObject.optString("servicename");
            sername1 = jsonObject.optString("sername1");
            sername2 = jsonObject.optString("sername2");
            service1 = jsonObject.optString("service1");
            service2 = jsonObject.optString("service2");
            serviceids = jsonObject.optString("serviceids");
            minute = jsonObject.optString("minute");
            trial = jsonObject.optString("trial");
            regula = jsonObject.optString("regula");
            regular = jsonObject.optString("regular");
            cheaper = jsonObject.optString("cheaper");
            once = jsonObject.optInt("once");
            remark = jsonObject.optString("remark");
            roomid = jsonObject.optString("roomid");
            properties = jsonObject.optString("properties");
            regura = jsonObject.optString("regura");
            timeprice = jsonObject.optString("timepeice");
            // remain is 999 when the JSON has no seats object. If seats is present without a
            // remain key, optInt gives 0, and isEnoughCapacity then fails for any positive
            // quantity.
            remain = 999;
            JSONObject seats = jsonObject.optJSONObject("seats");
            if (seats != null) {
                remain = seats.optInt("remain");
            }
            // Both flags are reset on every parse; the category parser sets isPackage afterwards
            // through setIsPackage.
            isDeleteable = false;
            isPackage = false;
            JSONArray remarkImages = jsonObject.optJSONArray("remark_images");
            // Parsed images are appended to the existing list, which starts empty on a new
            // instance.
            if (remarkImages != null) {
                int length = remarkImages.length();
                for (int i = 0; i < length; i++) {
                    JSONObject image = remarkImages.optJSONObject(i);
                    ServiceRemarkImagesModel imagesModel = new ServiceRemarkImagesModel();
                    imagesModel.parser(image);
                    this.remarkImages.add(imagesModel);
                }
            }
            isDisabled = jsonObject.optBoolean("is_disabled");
            bookingType = jsonObject.optString("booking_type");
        }

        /**
         * Stores the package flag and, when it is true, appends two sub-services built from this
         * service's fields.
         */
        public void setIsPackage(boolean b) {
            isPackage = b;
            if (b) {
                // A package's minutes are given as "first+second"
                String[] split = minute.split("\\+");
                // The split needs a "+" in minute. For example, "60+30" gives a first part of 60
                // with service1 and sername1, and a second part of 30 with service2 and sername2.
                // A minute with no "+" makes split[1] throw ArrayIndexOutOfBoundsException. Both
                // parts carry the package's regula as their price.
                ServiceModel serviceModel1 = new ServiceModel(sername1, split[0]);
                serviceModel1.serviceid = service1;
                serviceModel1.regula = regula;

                ServiceModel serviceModel2 = new ServiceModel(sername2, split[1]);
                serviceModel2.serviceid = service2;
                serviceModel2.regula = regula;
                subServices.add(serviceModel1);
                subServices.add(serviceModel2);
            }
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Booleans travel as one byte
         * each, and subServices is rebuilt recursively through CREATOR.
         */
        protected ServiceModel(Parcel in) {
            quantity = in.readInt();
            service1 = in.readString();
            service2 = in.readString();
            sername1 = in.readString();
            sername2 = in.readString();
            serviceid = in.readString();
            serviceids = in.readString();
            servicename = in.readString();
            minute = in.readString();
            trial = in.readString();
            regula = in.readString();
            regular = in.readString();
            once = in.readInt();
            remark = in.readString();
            roomid = in.readString();
            properties = in.readString();
            regura = in.readString();
            cheaper = in.readString();
            timeprice = in.readString();
            bookingType = in.readString();
            priceType = in.readString();
            isDeleteable = in.readByte() != 0;
            isPackage = in.readByte() != 0;
            remain = in.readInt();
            subServices = in.createTypedArrayList(CREATOR);
            remarkImages = in.createTypedArrayList(ServiceRemarkImagesModel.CREATOR);
            isDisabled = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // quantity is written first; parser never sets it, so it holds only what callers
            // assign.
            dest.writeInt(quantity);
            dest.writeString(service1);
            dest.writeString(service2);
            dest.writeString(sername1);
            dest.writeString(sername2);
            dest.writeString(serviceid);
            dest.writeString(serviceids);
            dest.writeString(servicename);
            dest.writeString(minute);
            dest.writeString(trial);
            dest.writeString(regula);
            dest.writeString(regular);
            dest.writeInt(once);
            dest.writeString(remark);
            dest.writeString(roomid);
            dest.writeString(properties);
            dest.writeString(regura);
            dest.writeString(cheaper);
            dest.writeString(timeprice);
            dest.writeString(bookingType);
            dest.writeString(priceType);
            dest.writeByte((byte) (isDeleteable ? 1 : 0));
            dest.writeByte((byte) (isPackage ? 1 : 0));
            dest.writeInt(remain);
            // Sub-services are written with this same method, so a package and its two parts
            // travel together.
            dest.writeTypedList(subServices);
            dest.writeTypedList(remarkImages);
            dest.writeByte((byte) (isDisabled ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ServiceModel> CREATOR = new Creator<ServiceModel>() {
            @Override
            public ServiceModel createFromParcel(Parcel in) {
                return new ServiceModel(in);
            }

            @Override
            public ServiceModel[] newArray(int size) {
                return new ServiceModel[size];
            }
        };

        /**
         * Copies id, minutes and name into an order line and formats regula as its money, so
         * regula must be numeric here as well.
         */
        public OrderDetailModel.ServiceModel toOrderServiceModel() {
            OrderDetailModel.ServiceModel serviceModel = new OrderDetailModel.ServiceModel();
            serviceModel.serviceid = serviceid;
            serviceModel.minute = minute;
            serviceModel.setServiceName(servicename);
            serviceModel.minute = minute;
            serviceModel.money = NumberFormats.TWO_DECIMAL_FORMAT.format(Double.valueOf(regula));
            return serviceModel;
        }

        public void setDeleteable(boolean deleteable) {
            isDeleteable = deleteable;
        }

        public boolean isDeleteable() {
            return isDeleteable;
        }

        public List<ServiceRemarkImagesModel> getRemarkImages() {
            return remarkImages;
        }

        public boolean isPackage() {
            return isPackage;
        }

        public String getServiceName() {
            return servicename;
        }

        public String getRemark() {
            return remark;
        }

        public List<ServiceModel> getSubServices() {
            return subServices;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public String getPriceType() {
            return priceType;
        }

        public boolean isDisabled() {
            return isDisabled;
        }

        /**
         * True when qty is at most remain; for example, with the default 999 a quantity of 999
         * passes and 1000 fails.
         */
        public boolean isEnoughCapacity(int qty) {
            return qty <= remain;
        }

        public String getBookingType() {
            return bookingType;
        }
    }


    /**
     * One remark image: a thumbnail URL, a full image URL and a description, parsed from a
     * remark_images entry.
     */
    public static class ServiceRemarkImagesModel implements Parcelable {
        public static final Creator<ServiceRemarkImagesModel> CREATOR = new Creator<ServiceRemarkImagesModel>() {
            @Override
            public ServiceRemarkImagesModel createFromParcel(Parcel in) {
                return new ServiceRemarkImagesModel(in);
            }

            @Override
            public ServiceRemarkImagesModel[] newArray(int size) {
                return new ServiceRemarkImagesModel[size];
            }
        };
        private String thumbUrl;
        private String imgUrl;
        private String imgDesc;

        public ServiceRemarkImagesModel() {
        }

        /**
         * Reads thumbUrl, imgUrl and imgDesc in the order writeToParcel writes them.
         */
        protected ServiceRemarkImagesModel(Parcel in) {
            thumbUrl = in.readString();
            imgUrl = in.readString();
            imgDesc = in.readString();
        }

        /**
         * Missing keys give empty strings.
         */
        public void parser(JSONObject jsonObject) {
            thumbUrl = jsonObject.optString("thumb_url");
            imgUrl = jsonObject.optString("img_url");
            imgDesc = jsonObject.optString("img_desc");
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getImgDesc() {
            return imgDesc;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(thumbUrl);
            dest.writeString(imgUrl);
            dest.writeString(imgDesc);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Writes the category fields and then the services, in the order the Parcel constructor reads
     * them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cat_id);
        dest.writeString(catname);
        dest.writeString(rank);
        dest.writeString(folded);
        dest.writeTypedList(services);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ServiceCategoryModel(Parcel in) {
        cat_id = in.readString();
        catname = in.readString();
        rank = in.readString();
        folded = in.readString();
        services = in.createTypedArrayList(ServiceModel.CREATOR);
    }


    public static final Creator<ServiceCategoryModel> CREATOR = new Creator<ServiceCategoryModel>() {
        @Override
        public ServiceCategoryModel createFromParcel(Parcel in) {
            return new ServiceCategoryModel(in);
        }

        @Override
        public ServiceCategoryModel[] newArray(int size) {
            return new ServiceCategoryModel[size];
        }
    };


    /**
     * Each constant pairs a string resource id for display with the type string that ServiceModel
     * stores in priceType.
     */
    public enum PriceType {
        BOOKING_PRICE(StringIds.booking_price_text, "normal"),
        FIRST_TRIAL_PRICE(StringIds.trial_price_text, "trial"),
        LIMITED_TIME_PRICE(StringIds.limited_time_price_text, "limited_time");

        private final int idContent;
        private final String type;

        PriceType(int idContent, String type) {
            this.idContent = idContent;
            this.type = type;
        }

        public int getIdContent() {
            return idContent;
        }

        public String getType() {
            return type;
        }
    }
}
