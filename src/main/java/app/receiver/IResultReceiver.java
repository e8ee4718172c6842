/*
 * Binder interface that carries a single onResult call with an int code and an optional Bundle.
 * Stub is the receiving side: it registers itself under DESCRIPTOR, checks the interface token on
 * incoming calls and turns transaction 1 into onResult. asInterface gives callers either the
 * in-process Stub itself or a Proxy around a remote binder.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

   /**
    * Computed once by replacing each '$' with '.'; both ends must hold the same string because
    * enforceInterface compares against it.
    */
   String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

   void onResult(int resultCode, Bundle resultData);

   public abstract static class Stub extends Binder implements IResultReceiver {

      public Stub() {
         // This registration is what lets queryLocalInterface in asInterface find this object when
         // it lives in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IResultReceiver asInterface(IBinder binder) {
         IResultReceiver result;
         if (binder == null) {
            result = null;
         } else {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local != null && local instanceof IResultReceiver) {
               result = (IResultReceiver)local;
            } else {
               result = new Stub.Proxy(binder);
            }
         }

         return result;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = DESCRIPTOR;
         // Codes 1 through 16777215 are the ones reserved for interface calls, so only these must
         // carry the interface token, and a mismatched token makes enforceInterface throw.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
         }

         // IBinder.INTERFACE_TRANSACTION: answer with the interface descriptor
         if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
         } else {
            boolean handled;
            if (code == 1) {
               // Arguments are read in the order the sender wrote them: first the int code, then a
               // presence flag, then the Bundle body.
               this.onResult(data.readInt(), (Bundle)ParcelUtil.readNullable(data, Bundle.CREATOR));
               handled = true;
            } else {
               handled = super.onTransact(code, data, reply, flags);
            }

            return handled;
         }
      }

      private static class Proxy implements IResultReceiver {
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void onResult(int resultCode, Bundle resultData) {}
      }
   }

   abstract class ParcelUtil {
      private static Object readNullable(Parcel parcel, Parcelable.Creator creator) {
         Object value;
         // A zero int means the sender wrote null, and any other value means an object follows for
         // the creator to read.
         if (parcel.readInt() != 0) {
            value = creator.createFromParcel(parcel);
         } else {
            value = null;
         }

         return value;
      }
   }
}
