package com.soldania.sme.provider;

public interface ProductsProvider$MetaDataChangeListener {
        void onMetaDataChanged();
        void onStatusChanged();
    }
