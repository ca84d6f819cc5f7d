/*
 * Converts VideoInfo to and from a Parcel as four int fields, ids 1 to 4. All four are written
 * with c_2.b and read with a_2.e. The reader loops over headers until the end position, keeps 0
 * for any id it never sees, and rejects a read that overran end.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class ah implements Parcelable.Creator {
   static void a(VideoInfo info, Parcel parcel) {
      // opens the object header; closed by the last call with the returned position
      int start = com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 20293);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 1, info.a);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 2, info.b);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 3, info.c);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 4, info.d);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, start);
   }

   @Override
   public final Object[] newArray(int size) {
      return new VideoInfo[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = com.google.android.gms.common.internal.safeparcel.a_2.a(parcel);
      // The locals are declared in reverse, but the constructor below takes them in id order 1 to
      // 4.
      int field4 = 0;
      int field3 = 0;
      int field2 = 0;
      int field1 = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header hold the field id
         switch(65535 & header) {
         case 1:
            field1 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 2:
            field2 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 3:
            field3 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 4:
            field4 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         default:
            // Unknown ids go to a_2.b and fill no local.
            com.google.android.gms.common.internal.safeparcel.a_2.b(parcel, header);
         }
      }

      // Reached only when a read went past end, because the loop otherwise stops exactly at end.
      if(parcel.dataPosition() != end) {
         StringBuilder message = new StringBuilder(37);
         message.append("Overread allowed size end=").append(end);
         throw new com.google.android.gms.common.internal.safeparcel.b_2(message.toString(), parcel);
      } else {
         return new VideoInfo(field1, field2, field3, field4);
      }
   }
}
