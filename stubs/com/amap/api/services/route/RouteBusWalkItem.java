// Stand-in for the AMap route search's RouteBusWalkItem: the walk inside a bus plan's step.
package com.amap.api.services.route;

public class RouteBusWalkItem extends WalkPath {

    public static final Creator<RouteBusWalkItem> CREATOR = creator(RouteBusWalkItem.class);
}
