// Stand-in for the Alipay SDK's JSON value serializer interface, which cannot be had here.
package com.alipay.a.a;

public interface d
{
  /** The JSON value of the object. */
  Object a(Object value);

  /** Whether this serializer handles the class. */
  boolean a(Class type);
}
