// Stand-in for the Alipay SDK's JSON value deserializer interface, which cannot be had here.
package com.alipay.a.a;

import java.lang.reflect.Type;

public interface e
{
  /** The object of that type made from the JSON value. */
  Object a(Object value, Type type);

  /** Whether this deserializer handles the class. */
  boolean a(Class type);
}
