/*
 * Parcelable handle that lets a result code and a Bundle be sent back across processes. Writing it
 * to a parcel stores the binder of a lazily created RemoteReceiver, and reading it back through
 * CREATOR wraps that binder with IResultReceiver.Stub.asInterface. When onResult arrives,
 * RemoteReceiver routes it to onReceiveResult and posts it to the handler when one is set.
 */
package app.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
   public static final Creator<ResultReceiver> CREATOR;
   final boolean isLocal;
   final Handler handler;
   IResultReceiver receiver;

   static {
      CREATOR = new Creator<ResultReceiver>() {
         @Override
         public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
         }

         @Override
         public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
         }
      };
   }

   /**
    * Rebuilt from a parcel with no handler; receiver is whatever asInterface returns for the
    * stored binder, which is null if the binder is null.
    */
   ResultReceiver(Parcel parcel) {
      this.isLocal = false;
      this.handler = null;
      this.receiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
   }

   /**
    * Does nothing by default; subclasses override it to handle the delivered results.
    */
   protected void onReceiveResult(int resultCode, Bundle resultData) {
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The lock stops concurrent writes from each creating a RemoteReceiver, so every parcel
      // carries the same binder.
      synchronized(this) {
         if(this.receiver == null) {
            this.receiver = this.new RemoteReceiver();
         }

         parcel.writeStrongBinder(this.receiver.asBinder());
      }
   }

   class RemoteReceiver extends IResultReceiver.Stub {
      @Override
      public void onResult(int resultCode, Bundle resultData) {
         ResultReceiver owner = ResultReceiver.this;
         Handler handler = owner.handler;
         if(handler != null) {
            handler.post(owner.new ResultRunnable(resultCode, resultData));
         } else {
            owner.onReceiveResult(resultCode, resultData);
         }
      }
   }

   class ResultRunnable implements Runnable {
      final int resultCode;
      final Bundle resultData;

      ResultRunnable(int resultCode, Bundle resultData) {
         this.resultCode = resultCode;
         this.resultData = resultData;
      }

      @Override
      public void run() {
         ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
      }
   }
}
