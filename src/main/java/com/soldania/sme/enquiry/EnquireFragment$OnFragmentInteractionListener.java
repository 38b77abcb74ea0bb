package com.soldania.sme.enquiry;

/**
 * Callbacks to the host, one for each of the three enquiry steps.
 */
public interface EnquireFragment$OnFragmentInteractionListener {
    void onStepOneSelected();
    void onStepTwoSelected();
    void onStepThreeSelected();
}
