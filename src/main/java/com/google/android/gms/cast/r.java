package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

final class r {
   private final Map<String, String> b = new HashMap();
   final Map<String, String> a = new HashMap();
   private final Map<String, Integer> c = new HashMap();

   public r() {
   }

   public final int a(String key) {
      Integer value = this.c.get(key);
      int result;
      if(value != null) {
         result = value.intValue();
      } else {
         result = 0;
      }

      return result;
   }

   public final r a(String key, String namespace, int version) {
      this.b.put(key, namespace);
      this.a.put(namespace, key);
      this.c.put(key, version);
      return this;
   }
}
