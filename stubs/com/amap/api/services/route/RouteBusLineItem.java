// Stand-in for the AMap route search's RouteBusLineItem: the ride inside a bus plan's step.
package com.amap.api.services.route;


public class RouteBusLineItem extends RouteParcel {
    private String busLineName;
    private String busLineType;
    private int passStationNum;
    private BusStationItem departureBusStation;
    private BusStationItem arrivalBusStation;

    public String getBusLineName() { return busLineName; }
    public void setBusLineName(String busLineName) { this.busLineName = busLineName; }
    public String getBusLineType() { return busLineType; }
    public void setBusLineType(String busLineType) { this.busLineType = busLineType; }
    public int getPassStationNum() { return passStationNum; }
    public void setPassStationNum(int passStationNum) { this.passStationNum = passStationNum; }
    public BusStationItem getDepartureBusStation() { return departureBusStation; }
    public void setDepartureBusStation(BusStationItem station) { departureBusStation = station; }
    public BusStationItem getArrivalBusStation() { return arrivalBusStation; }
    public void setArrivalBusStation(BusStationItem station) { arrivalBusStation = station; }

    public static final Creator<RouteBusLineItem> CREATOR = creator(RouteBusLineItem.class);
}
