/*
 * One worker's appointment to a project, with order type, working flag, two integer ratings, two
 * remarks and order status.
 */
package com.selsator.common.entity.project;

public class ProjectAppointTO {
    public String appointmentId;
    public String projectId;
    public String workerId;
    public String workerName;
    public int orderType;
    public int isWorking;
    public int workStaring;
    public int pmStaring;
    public String pmRemark;
    public String workerRemark;
    public int orderStatus;
}
