package com.soldania.sme.provider;

public enum ProductsProvider$GetMetaDataServiceStatus {
        OK,
        FETCHING,
        NO_CONNECTION,
        ERROR;
    }
