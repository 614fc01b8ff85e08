/*
 * Turns an interface of annotated methods into a live navigator. createRouterService returns a
 * dynamic proxy whose every call builds a route string, finds its Address in YxRouterManager,
 * packs the annotated arguments into a Bundle and hands them to a YxRouterCall. Activity targets
 * get interceptors and may be launched at once; fragment targets only have their instance attached
 * to the call. Interceptors added through addInterceptor are held per YxRouter and read at each
 * call, so all services made by one router share them.
 */
package com.yixia.router.router;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.annotation.router.RequireLogin;
import com.yixia.annotation.router.Transparent;
import com.yixia.annotation.router.RouteParams;
import com.yixia.annotation.router.RouteIds;
import com.yixia.annotation.router.RequestCode;
import com.yixia.annotation.router.RoutePrefix;
import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.Scheme;
import com.yixia.router.Interceptor.IRouterInterceptor;
import com.yixia.router.call.RouterCall;
import com.yixia.router.call.YxRouterCall;
import com.yixia.router.manager.Address;
import com.yixia.router.manager.CommonInterceptorManager;
import com.yixia.router.manager.InterceptLinkPoint;
import com.yixia.router.manager.Interceptor;
import com.yixia.router.manager.YxRouterManager;
import com.yixia.router.utils.RouterUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YxRouter implements IRouter {

    /**
     * Router-level interceptors appended after the common ones for every activity route opened by
     * this router's proxies.
     */
    private List<IRouterInterceptor> routerInterceptorList = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T createRouterService(Context context, Class<T> service) {
        // Each proxied method reads its routing annotations afresh on every invocation; nothing is
        // cached between calls.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        //拿到RouterPrefix
                        RoutePrefix routerPrefix = method.getAnnotation(RoutePrefix.class);
                        Scheme routerScheme = method.getAnnotation(Scheme.class);
                        RouteIds methodID = method.getAnnotation(RouteIds.class);
                        RouteName path = method.getAnnotation(RouteName.class);
                        RouteParam param = method.getAnnotation(RouteParam.class);
                        RouteParams intercept = method.getAnnotation(RouteParams.class);
                        RequireLogin login = method.getAnnotation(RequireLogin.class);
                        Transparent transparent = method.getAnnotation(Transparent.class);
                        RequestCode requestCode = method.getAnnotation(RequestCode.class);
                        // The RouteName annotation is required; a method without it throws before
                        // any lookup.
                        if (path == null) {
                            //没有path 抛出异常 path为必传参数
                            throw new RuntimeException("RouterPath为必传参数 不能为Null");
                        }
                        //返回值
                        Class type = method.getReturnType();
                        YxRouterManager yxRouterManager = YxRouterManager.getInstance();
                        // An empty address registry makes every call return null without
                        // navigating.
                        if (!yxRouterManager.isEmpty()) {
                            // Missing Scheme and RoutePrefix default to yx: and miaopai/, so a
                            // method carrying only RouteName loginPage resolves to
                            // yx:miaopai/loginPage.
                            StringBuffer fullPath = new StringBuffer();
                            if (routerScheme != null) {
                                fullPath.append(routerScheme.scheme());
                            } else {
                                fullPath.append("yx:");
                            }
                            if (routerPrefix != null) {
                                fullPath.append(routerPrefix.prefix());
                            } else {
                                fullPath.append("miaopai/");
                            }
                            fullPath.append(path.name());

                            Address address = yxRouterManager.matchPath(fullPath.toString());
                            if (address != null) {
                                // The call is bound to the address's target class; bundle, flags
                                // and interceptors are all set on it before go, which is why
                                // launching comes last.
                                RouterCall routerCall = new YxRouterCall(context, address.getTargetClass());
                                int[] anims = null;
                                if (methodID != null) {
                                    anims = methodID.ids();
                                }
                                //数据载体
                                Bundle bundle = new Bundle();
                                //解析注解
                                Type[] types = method.getGenericParameterTypes();
                                Annotation[][] annotations = method.getParameterAnnotations();
                                for (int i = 0; i < types.length; i++) {
                                    Type pType = types[i];
                                    Annotation[] pAnnotations = annotations[i];
                                    // Only each parameter's first annotation is read, and the
                                    // array is indexed without a length check, so every parameter
                                    // must be annotated. RouteParam values go into the bundle
                                    // under their name and are skipped when the name is empty; a
                                    // RouteIds argument replaces the method-level animation ids.
                                    Annotation paramAnnotation = pAnnotations[0];
                                    if (paramAnnotation instanceof RouteParam) {
                                        String paramKey = ((RouteParam) paramAnnotation).name();
                                        if (!TextUtils.isEmpty(paramKey)) {
                                            //解析参数
                                            RouterUtils.setBundleData(bundle, pType, paramKey, objects[i]);
                                        }
                                    } else if (paramAnnotation instanceof RouteIds) {
                                        anims = (int[]) objects[i];
                                    }

                                }
                                //参数
                                routerCall.setBundleData(bundle);

                                //目标是activity
                                if (address.isActivity()) {
                                    if (requestCode != null) {
                                        // A code of -1 leaves the call's flag unset.
                                        if (requestCode.code() != -1) {
                                            routerCall.setIntentFlag(requestCode.code());
                                        }
                                    }
                                    // With no Transparent annotation, both the priority-ordered
                                    // interceptor map and the common extras are attached;
                                    // Transparent(false) attaches only the extras;
                                    // Transparent(true) attaches neither.
                                    if (transparent == null) {
                                        //配置文件中的 interceptor
                                        ((YxRouterCall) routerCall).setInterceptorMap(createIntercept(intercept, address));

                                        //去配置common Interceptor
                                        List<IRouterInterceptor> extraInterceptorList = CommonInterceptorManager.getIntance().matchInterceptor(address.getExtras());
                                        ((YxRouterCall) routerCall).setExtraInterceptorList(withAddedInterceptors(extraInterceptorList));

                                    } else if (!transparent.value()) {
                                        //去配置common Interceptor
                                        List<IRouterInterceptor> extraInterceptorList = CommonInterceptorManager.getIntance().matchInterceptor(address.getExtras());
                                        ((YxRouterCall) routerCall).setExtraInterceptorList(withAddedInterceptors(extraInterceptorList));
                                    }
                                    //跳转动画
                                    if (anims != null && anims.length >= 2) {
                                        // Only the first two ids are passed; one id or none means
                                        // no animation.
                                        routerCall.needAnim(anims[0], anims[1]);
                                    }
                                    //是否直接跳转
                                    if (login != null) {
                                        // RequireLogin(false) builds the call without launching
                                        // it, while a method without the annotation launches.
                                        if (login.value()) {
                                            routerCall.go();
                                        }
                                    } else {
                                        routerCall.go();
                                    }
                                } else if (address.isFragment()) {
                                    //目标是fragment
                                    Object object = address.getTarget();
                                    // Targets that are neither platform nor support fragments are
                                    // left off the call.
                                    if (object instanceof Fragment) {
                                        routerCall.setFragment((Fragment) object);
                                    } else if (object instanceof android.support.v4.app.Fragment) {
                                        routerCall.setV4Fragment((android.support.v4.app.Fragment) object);
                                    }
                                }
                                //判断返回值类型
                                if (type == RouterCall.class) {
                                    return routerCall;
                                }
                            }

                        }
                        return null;
                    }
                });

    }

    /**
     * The annotation's names and ids lead, and the address's configured links fill in any names it
     * does not list, as merged by matchInterCeptor.
     */
    private Map<InterceptLinkPoint, Interceptor> createIntercept(RouteParams intercept, Address address) {
        YxRouterManager yxRouterManager = YxRouterManager.getInstance();
        if (intercept != null) {
            return yxRouterManager.matchInterCeptor(intercept.names(), intercept.ids(), address.getInterceptLinkArray(), address.getPriorityArray());
        } else {
            return yxRouterManager.matchInterCeptor(null, null, address.getInterceptLinkArray(), address.getPriorityArray());
        }
    }

    private List<IRouterInterceptor> withAddedInterceptors(List<IRouterInterceptor> extra) {
        // With no router-level interceptors the common list is returned as is, possibly null;
        // otherwise a new list holds the common ones first and the added ones after, so neither
        // source list is changed.
        if (routerInterceptorList.isEmpty()) {
            return extra;
        }
        List<IRouterInterceptor> merged = new ArrayList<>();
        if (extra != null) {
            merged.addAll(extra);
        }
        merged.addAll(routerInterceptorList);
        return merged;
    }

    /**
     * Returns this so additions chain; each interceptor applies to calls made after it is added,
     * through any service this router created.
     */
    @Override
    public IRouter addInterceptor(IRouterInterceptor clazz) {
        routerInterceptorList.add(clazz);
        return this;
    }
}
