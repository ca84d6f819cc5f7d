/*
 * Converts TextTrackStyle to and from a Parcel as thirteen numbered fields. The static a writes
 * ids 1 to 13 in order, between the opening call and the closing call. createFromParcel reads
 * header ints until the end position and fills one local per id, then builds the style from them.
 * Each id's write helper must match its read helper, so the two methods change together.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class ag implements Parcelable.Creator {
   /**
    * Ids 2, 10 and 13 go through c_2.a; every other id goes through c_2.b and is read back with
    * a_2.e.
    */
   static void a(TextTrackStyle style, Parcel parcel) {
      // opens the object header; closed by the last call with the returned position
      int start = com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 20293);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 1, style.a);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 2, style.b);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 3, style.c);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 4, style.d);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 5, style.e);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 6, style.f);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 7, style.g);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 8, style.h);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 9, style.i);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 10, style.j);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 11, style.k);
      // The field for id 12 is named l_2, not l; the reader still places it twelfth.
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, 12, style.l_2);
      com.google.android.gms.common.internal.safeparcel.c_2.a(parcel, 13, style.m);
      com.google.android.gms.common.internal.safeparcel.c_2.b(parcel, start);
   }

   @Override
   public final Object[] newArray(int size) {
      return new TextTrackStyle[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = com.google.android.gms.common.internal.safeparcel.a_2.a(parcel);
      int field1 = 0;
      // field2 is the only float, and only id 2 is read with a_2.i.
      float field2 = 0.0F;
      int field3 = 0;
      int field4 = 0;
      int field5 = 0;
      int field6 = 0;
      int field7 = 0;
      int field8 = 0;
      int field9 = 0;
      // Ids 10 and 13 are the two String fields, read with a_2.l; they stay null when absent.
      String field10 = null;
      int field11 = 0;
      int field12 = 0;
      String field13 = null;

      // Any id that never shows up leaves its local at 0, 0.0F or null, and a repeated id keeps
      // its last value.
      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header hold the field id
         switch(65535 & header) {
         case 1:
            field1 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 2:
            field2 = com.google.android.gms.common.internal.safeparcel.a_2.i(parcel, header);
            break;
         case 3:
            field3 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 4:
            field4 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 5:
            field5 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 6:
            field6 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 7:
            field7 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 8:
            field8 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 9:
            field9 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 10:
            field10 = com.google.android.gms.common.internal.safeparcel.a_2.l(parcel, header);
            break;
         case 11:
            field11 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 12:
            field12 = com.google.android.gms.common.internal.safeparcel.a_2.e(parcel, header);
            break;
         case 13:
            field13 = com.google.android.gms.common.internal.safeparcel.a_2.l(parcel, header);
            break;
         default:
            // Ids outside 1 to 13 go to a_2.b and fill no local.
            com.google.android.gms.common.internal.safeparcel.a_2.b(parcel, header);
         }
      }

      // The loop stops only when the position reaches or passes end, so this branch catches a read
      // that ran beyond end.
      if(parcel.dataPosition() != end) {
         // 37 covers the 26-character prefix plus up to 11 characters for an int, for example
         // -2147483648.
         StringBuilder message = new StringBuilder(37);
         message.append("Overread allowed size end=").append(end);
         throw new com.google.android.gms.common.internal.safeparcel.b_2(message.toString(), parcel);
      } else {
         // Arguments follow id order 1 to 13; swapping any two ints here would compile but mix up
         // the fields.
         return new TextTrackStyle(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13);
      }
   }
}
