/*
 * Holds a project id, a list of CraftsManTO entries and an int satisfyUserAccount.
 */
package com.selsator.common.entity.craftsman;

import java.util.ArrayList;

public class VipPublishTO {
  public String projectId;
  public ArrayList<CraftsManTO> satisfyUserList;
  public int satisfyUserAccount;
}
