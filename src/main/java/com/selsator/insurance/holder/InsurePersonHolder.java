/*
 * Contract for an object that holds a list of insured persons and lets callers replace it, read it
 * or empty it.
 */
package com.selsator.insurance.holder;

import com.selsator.common.entity.insurance.InsurancePersonTO;

import java.util.List;

public interface InsurePersonHolder {

    void setPersons(List<InsurancePersonTO> persons);

    List<InsurancePersonTO> getPersons();

    void clearPersons();

}
