package com.albevo.vesta.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an HttpClient request, delivered on the main thread. Use it as an anonymous subclass
 * with a concrete type argument: HttpClient reads that argument from mType to decide how to turn
 * the response into the value onSuccess gets (the raw body for String, Gson otherwise).
 */
public abstract class HttpCallBack<T> {

    /**
     * The type argument T of the subclass, e.g. String.class or BaseResult&lt;User&gt;.
     */
    public Type mType;

    public HttpCallBack() {
        mType = getSuperclassTypeParameter(getClass());
    }

    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        // Walks up to the class that extends HttpCallBack itself, which names T.
        while (subclass.getSuperclass() != HttpCallBack.class) {
            subclass = subclass.getSuperclass();
        }
        Type superclass = subclass.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            // A raw subclass gives no type argument; the body is then handed over as a String.
            return String.class;
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T data);

    /**
     * @param msg       text to show the user
     * @param errorType one of HttpClient's *_ERROR constants
     */
    public abstract void onError(String msg, int errorType);
}
