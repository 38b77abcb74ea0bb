/*
 * Holds one record of values in public fields. These are filled by overloaded constructors and by
 * setters that each write one related group of fields. Every constructor stores sessionID, imei,
 * mob1, id and eventStartTime, and then a different set of extras. Nothing is validated, and
 * strings, nulls included, are stored as passed. Setters may run in any order, but several write
 * the same fields (prodType, truckType, numTrucks, enquiryShipmentDate, enquiryRate, srcLoc,
 * destLoc, enquiryId, mob1), so the last call wins. Fields never set keep the Java defaults of
 * null, 0 or false.
 */
package com.soldania.sme.analytics;

public class EventData {

    public String sessionID;
    public String imei;
    public String mob1;
    /**
     * Like every int field here, this reads 0 when never set, which cannot be told apart from a
     * real 0.
     */
    public int id;
    /**
     * The unit is whatever the caller passes. eventEndTime stays 0 under the constructors that
     * take no end time.
     */
    public long eventStartTime;
    public long eventEndTime;

    public int orderId;
    public String enquiryId;

    public String srcLoc;
    public String destLoc;
    public String orderDT;

    /**
     * orderVal takes the tonOrdered argument of the two longest constructors, and tonnage takes
     * their tonnageAvailable argument.
     */
    public int orderVal;
    /**
     * Stays false unless one of those two constructors sets it.
     */
    public boolean trucksAvailable;
    public String truckType;
    public String tonnage;

    public String sourceWarehouseId;
    public String endWarehouseId;

    public int numSourceLocs;
    /**
     * Set only by the longest constructor, from its numTrucks argument. The numTrucks field
     * further down is separate and is filled by the enquiry and order setters.
     */
    public String truckNum;
    /**
     * Set only by the eight-argument constructor that ends with an int.
     */
    public int gcmCode;
    public int availOrders;
    public int missedOrders;
    public int numOrders;

    public String email;
    public String companyType;
    public String companyName;
    public String name;
    public String alternatePhone;
    public String language;

    /**
     * Each start/end pair is filled by its own setList method and holds whatever the caller gives.
     * No check keeps start at or below end.
     */
    public int startEnquiryId;
    public int endEnquiryId;
    public int startOrderId;
    public int endOrderId;
    public int startTransactionId;
    public int endTransactionId;
    public String startTruckNum;
    public String endTruckNum;
    public String enquiryShipmentDate;
    public String enquiryResponseType;
    public String enquirySuccessStatus;
    public String enquiryVerifyResponseType;
    public String enquiryVerifySuccessStatus;
    public String modeOfPayment;
    public int noOfEnquiries;
    public int ratePendingEnquiries;
    public int expiredEnquiries;
    public int laneRateAvailableEnquiries;

    /**
     * These three are written only by setListPos.
     */
    public int listStartPos;
    public int listEndPos;
    public int listCount;
    public String listStartLoc;
    public String listEndLoc;
    public String couponcode;
    public String transactionID;
    public String prodType;
    public String numTrucks;
    public String enquiryRate;
    public String enquiryRejectReason;
    /**
     * The five utm fields are written together by setCampaignData.
     */
    public String utmCampaign;
    public String utmSource;
    public String utmMedium;
    public String utmTerm;
    public String utmContent;


    /**
     * Writes the route, product, truck and shipment fields plus the place response type and
     * success status. enquiryRate and enquiryId keep their earlier values.
     */
    public void setPlaceEnquiryData(String srcloc, String destloc, String prodType, String truckType, String
            numTrucks, String shipmentDate, String responseType, String successStatus){
        this.srcLoc = srcloc;
        this.destLoc = destloc;
        this.truckType = truckType;
        this.numTrucks = numTrucks;
        this.prodType = prodType;

        this.enquiryShipmentDate = shipmentDate;
        this.enquiryResponseType = responseType;
        this.enquirySuccessStatus = successStatus;
    }
    /**
     * The response type and the success status go to their own verify fields, so after both this
     * and setPlaceEnquiryData, both response types and both statuses are kept.
     */
    public void setVerifyAndPlaceEnquiryData(String srcloc, String destloc, String prodType, String truckType, String
            numTrucks, String shipmentDate, String responseType, String successStatus, String rate){
        // This shares the route, product, truck and shipment fields with setPlaceEnquiryData, so
        // those fields hold whichever of the two ran last. Unlike that setter, this one also
        // overwrites enquiryRate.
        this.srcLoc = srcloc;
        this.destLoc = destloc;
        this.truckType = truckType;
        this.numTrucks = numTrucks;
        this.prodType = prodType;

        this.enquiryShipmentDate = shipmentDate;
        this.enquiryVerifyResponseType = responseType;
        this.enquiryVerifySuccessStatus = successStatus;
        this.enquiryRate = rate;
    }

    /**
     * Writes the same route and truck fields as the place setters, plus enquiryId and enquiryRate,
     * and leaves the response and status fields untouched.
     */
    public void setEnquiryData(String srcloc, String destloc, String prodType, String truckType, String numTrucks,
                               String shipmentDate, String enquiryId, String enquiryRate){
        this.srcLoc = srcloc;
        this.destLoc = destloc;
        this.prodType = prodType;
        this.truckType = truckType;
        this.numTrucks = numTrucks;
        this.enquiryShipmentDate = shipmentDate;
        this.enquiryId = enquiryId;
        this.enquiryRate = enquiryRate;
    }

    public void setCouponCode(String couponCode){
        this.couponcode = couponCode;
    }

    /**
     * Stores all five values at once, so passing null for one of them sets that field to null.
     */
    public void setCampaignData(String utmCampaign, String utmSource, String utmMedium, String utmTerm, String utmContent){
        this.utmCampaign = utmCampaign;
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.utmTerm = utmTerm;
        this.utmContent = utmContent;
    }

    public void setRejectReason(String rejectReason){
        this.enquiryRejectReason = rejectReason;
    }

    public void setModeOfPayment(String modeOfPayment){
        this.modeOfPayment = modeOfPayment;
    }

    public void setTransactionID(String transactionID){
        this.transactionID = transactionID;
    }

    /**
     * Writes product, truck, count, shipment date and rate but not the route, so srcLoc and
     * destLoc keep any earlier values.
     */
    public void setPlaceOrderData(String prodType, String truckType, String numTrucks, String shipmentDate, String
        rate){

        this.prodType = prodType;
        this.truckType = truckType;
        this.numTrucks = numTrucks;
        this.enquiryShipmentDate = shipmentDate;
        this.enquiryRate = rate;
    }

    /**
     * Like setPlaceOrderData, but this writes enquiryId instead of enquiryRate.
     */
    public void setEnquiryStatusData(String prodType, String truckType, String numTrucks, String shipmentDate, String
        enquiryId){
        this.prodType = prodType;
        this.truckType = truckType;
        this.numTrucks = numTrucks;
        this.enquiryShipmentDate = shipmentDate;
        this.enquiryId = enquiryId;
    }

    /**
     * Java chooses this overload from the four int arguments. It writes only the enquiry counts
     * and touches none of the fields that the eight-string setEnquiryData writes.
     */
    public void setEnquiryData(int noOfEnquires, int ratePendingEnquiries, int expiredEnquiries, int
                               laneRateAvailableEnquiries){
        this.noOfEnquiries = noOfEnquires;
        this.ratePendingEnquiries = ratePendingEnquiries;
        this.expiredEnquiries = expiredEnquiries;
        this.laneRateAvailableEnquiries = laneRateAvailableEnquiries;
    }

    public void setLanguage(String lang){
        this.language = lang;
    }

    /**
     * Overwrites mob1, which every constructor also sets, so after this call the constructor's
     * value is gone.
     */
    public void setCompanyData(String name, String company, String comtype, String mobile, String alternateMobile,
                               String email){
        this.name = name;
        this.companyName = company;
        this.companyType = comtype;
        this.mob1 = mobile;
        this.alternatePhone = alternateMobile;
        this.email = email;
    }

    /**
     * Stores the three values as given, and nothing relates the count to the two positions.
     */
    public void setListPos(int startPos, int endPos, int count){
        this.listStartPos = startPos;
        this.listEndPos = endPos;
        this.listCount = count;
    }

    /**
     * Each setList…Ids method fills one start/end pair and leaves the other pairs alone.
     */
    public void setListOrderIds(int startId, int endId){
        this.startOrderId = startId;
        this.endOrderId = endId;
    }
    public void setListEnquiryIds(int startId, int endId){
        this.startEnquiryId = startId;
        this.endEnquiryId = endId;
    }
    public void setListTransactionIds(int startId, int endId){
        this.startTransactionId = startId;
        this.endTransactionId = endId;
    }
    public void setListLocs(String startLoc, String endLoc){
        this.listStartLoc = startLoc;
        this.listEndLoc = endLoc;
    }

    public void setListTruckNums(String startTruckNum, String endTruckNum){
        this.startTruckNum = startTruckNum;
        this.endTruckNum = endTruckNum;
    }



    /**
     * Sets only the five common fields, so every other field keeps its default.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
    }

    /**
     * Here numOrders sits between imei and mob1, unlike the parameter order of the other
     * constructors.
     */
    public EventData(String sessionID, String imei, int numOrders, String mob1, int id, long startTime){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.numOrders = numOrders;
    }

    /**
     * With eight arguments the type of the last one decides: a String enquiryId picks this
     * constructor, and an int picks the gcmCode constructor.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime, long endTime, int orderId, String
            enquiryId){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.eventEndTime = endTime;
        this.orderId = orderId;
        this.enquiryId = enquiryId;
    }

    /**
     * An int passed for endTime widens to long, so a call ending (start, 5, 9) lands here with
     * eventEndTime 5 and orderId 9.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime, long endTime, int orderId){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.eventEndTime = endTime;
        this.orderId = orderId;
    }

    /**
     * Stores the user's fields, enquiryId, the location and warehouse fields, and the start time.
     */
    public EventData(String sessionID, String imei, String mob1, int id, String enquiryId, String sourceLoc, String
            sourceId, String destLoc, String destId, long startTime){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.enquiryId = enquiryId;
        this.srcLoc = sourceLoc;
        this.sourceWarehouseId = sourceId;
        this.destLoc = destLoc;
        this.endWarehouseId = destId;
        // No end time or orderId is recorded here, so both stay 0.
        this.eventStartTime = startTime;
    }


    /**
     * With six arguments the type of the last one decides: an int goes to numSourceLocs here, and
     * a String goes to srcLoc in the next constructor.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime, int numLocs){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.numSourceLocs = numLocs;
    }

    public EventData(String sessionID, String imei, String mob1, int id, long startTime, String srcLoc){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.srcLoc = srcLoc;
    }

    /**
     * Extends the srcLoc constructor with three counts, and availableOrders is stored in
     * availOrders.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime, String srcLoc, int numOrders,
                     int availableOrders, int missedOrders){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.srcLoc = srcLoc;
        this.numOrders = numOrders;
        this.availOrders = availableOrders;
        this.missedOrders = missedOrders;
    }

    /**
     * The same as the seven-argument constructor plus gcmCode, and every other field keeps its
     * default.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime, long endTime, int orderId,
                     int gcmCode){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.eventEndTime = endTime;
        this.orderId = orderId;
        this.gcmCode = gcmCode;
    }

    /**
     * orderId comes right after startTime and no end time is taken, so eventEndTime stays 0.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime, int orderId, String srcLoc, String
            destLoc, String orderDT, int tonOrdered, boolean trucksAvailable, String truckType, String tonnageAvailable){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.orderId = orderId;
        this.srcLoc = srcLoc;
        this.destLoc = destLoc;
        this.orderDT = orderDT;
        this.orderVal = tonOrdered;
        this.trucksAvailable = trucksAvailable;
        this.truckType = truckType;
        this.tonnage = tonnageAvailable;
    }

    /**
     * The same as the previous constructor with numTrucks added before tonnageAvailable. That
     * value goes to truckNum, so the numTrucks field stays null here.
     */
    public EventData(String sessionID, String imei, String mob1, int id, long startTime, int orderId, String srcLoc, String
            destLoc, String orderDT, int tonOrdered, boolean trucksAvailable, String truckType, String numTrucks, String
            tonnageAvailable){
        this.sessionID = sessionID;
        this.imei = imei;
        this.mob1 = mob1;
        this.id = id;
        this.eventStartTime = startTime;
        this.orderId = orderId;
        this.srcLoc = srcLoc;
        this.destLoc = destLoc;
        this.orderDT = orderDT;
        this.orderVal = tonOrdered;
        this.trucksAvailable = trucksAvailable;
        this.truckType = truckType;
        this.truckNum = numTrucks;
        this.tonnage = tonnageAvailable;
    }
}
