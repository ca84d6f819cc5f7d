/*
 * Converts MediaTrack to and from a Parcel as nine numbered fields. The static a writes ids 1 to 9
 * in order, between the opening call and the closing call. createFromParcel reads header ints
 * until the end position, matches each id to a local and builds the track from those locals. The
 * write helper and the read helper used for an id must stay paired, so changing a field's id or
 * type means editing both methods.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class af implements Parcelable.Creator {
   /**
    * Ids 1, 3 and 8 go through c_2.b and are read back with a_2.e. Id 2 goes through c_2.a and is
    * read with a_2.g. Ids 4 to 7 and 9 go through c_2.a and are read with a_2.l.
    */
   static void a(MediaTrack track, Parcel parcel) {
      // opens the object header; closed by the last call with the returned position
      int start = com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 20293);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 1, track.a);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 2, track.b);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 3, track.c);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 4, track.d);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 5, track.e);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 6, track.f);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 7, track.g);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 8, track.h);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 9, track.i);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, start);
   }

   @Override
   public final Object[] newArray(int size) {
      // Elements start as null, and a negative size throws NegativeArraySizeException.
      return new MediaTrack[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      // The locals below keep 0 or null for any id that never appears, and a repeated id keeps the
      // last value read.
      int end = com.google.android.gms.common.internal.safeparcel.a_2.a(parcel);
      int field1 = 0;
      long field2 = 0L;
      String field4 = null;
      String field5 = null;
      String field6 = null;
      String field7 = null;
      int field3 = 0;
      int field8 = 0;
      String field9 = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header hold the field id
         switch(65535 & header) {
         case 1:
            field1 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 2:
            field2 = com.google.android.gms.common.internal.safeparcel.a_2.g(parcel, header);
            break;
         case 3:
            field3 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 4:
            field4 = com.google.android.gms.common.internal.safeparcel.a_2.l(parcel, header);
            break;
         case 5:
            field5 = com.google.android.gms.common.internal.safeparcel.a_2.l(parcel, header);
            break;
         case 6:
            field6 = com.google.android.gms.common.internal.safeparcel.a_2.l(parcel, header);
            break;
         case 7:
            field7 = com.google.android.gms.common.internal.safeparcel.a_2.l(parcel, header);
            break;
         case 8:
            field8 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 9:
            field9 = com.google.android.gms.common.internal.safeparcel.a_2.l(parcel, header);
            break;
         default:
            // Ids outside 1 to 9 go to a_2.b and fill no local, so the loop moves on to the next
            // header.
            com.google.android.gms.common.internal.safeparcel.a_2.b(parcel, header);
         }
      }

      // The loop exits only once the position reaches or passes end, so this branch fires only
      // when a field read went past end.
      if(parcel.dataPosition() != end) {
         // Capacity 37 is the 26 characters of the prefix plus up to 11 for an int such as
         // -2147483648.
         StringBuilder message = new StringBuilder(37);
         message.append("Overread allowed size end=").append(end);
         throw new com.google.android.gms.common.internal.safeparcel.b_2(message.toString(), parcel);
      } else {
         // Arguments go in id order 1 to 9, which is why field3 is passed third even though it is
         // declared after the strings.
         return new MediaTrack(field1, field2, field3, field4, field5, field6, field7, field8, field9);
      }
   }
}
