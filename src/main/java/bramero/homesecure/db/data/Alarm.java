/*
 * Holds one alarm model: its id, make and model, and the texts the command screen sends by SMS.
 * The command fragment builds each message from the command mask, replacing #passcode with the
 * configured passcode and #command with one of the arm, disarm, home, status or cancel commands.
 * It offers a button only for commands that are not empty.
 */
package bramero.homesecure.db.data;

public class Alarm {

    private int alarmID;
    private String alarmMake;
    private String alarmModel;
    private String commandMask;
    /**
     * The fragment calls isEmpty() on each of these five command strings, so they must be non-null
     * before an alarm is shown; an empty string hides that command's button.
     */
    private String armCommand;
    private String disarmCommand;
    private String homeCommand;
    private String statusCommand;
    private String cancelCommand;

    public Alarm() {
    }

    /**
     * Joins make and model with one space, so make "A" and model "B" give "A B"; an unset field
     * appears as "null".
     */
    public String getFullDescription() {
        return this.alarmMake + " " + this.alarmModel;
    }

    /**
     * Other fields stay null until their setters run.
     */
    public Alarm(int alarmID) {
        this.alarmID = alarmID;
    }

    public int getAlarmID() {
        return this.alarmID;
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    public String getAlarmMake() {
        return this.alarmMake;
    }

    public void setAlarmMake(String alarmMake) {
        this.alarmMake = alarmMake;
    }

    public String getAlarmModel() {
        return this.alarmModel;
    }

    public void setAlarmModel(String alarmModel) {
        this.alarmModel = alarmModel;
    }

    public String getCommandMask() {
        return this.commandMask;
    }

    public void setCommandMask(String commandMask) {
        this.commandMask = commandMask;
    }

    public String getArmCommand() {
        return this.armCommand;
    }

    public void setArmCommand(String armCommand) {
        this.armCommand = armCommand;
    }

    public String getDisarmCommand() {
        return this.disarmCommand;
    }

    public void setDisarmCommand(String disarmCommand) {
        this.disarmCommand = disarmCommand;
    }

    public String getHomeCommand() {
        return this.homeCommand;
    }

    public void setHomeCommand(String homeCommand) {
        this.homeCommand = homeCommand;
    }

    public String getStatusCommand() {
        return this.statusCommand;
    }

    public void setStatusCommand(String statusCommand) {
        this.statusCommand = statusCommand;
    }

    public String getCancelCommand() {
        return this.cancelCommand;
    }

    public void setCancelCommand(String cancelCommand) {
        this.cancelCommand = cancelCommand;
    }

    @Override
    public String toString() {
        return "Alarm" +
                "{alarmID=" + this.alarmID +
                ", alarmMake='" + this.alarmMake + '\'' +
                ", alarmModel='" + this.alarmModel + '\'' +
                ", commandMask='" + this.commandMask + '\'' +
                ", armCommand='" + this.armCommand + '\'' +
                ", disarmCommand='" + this.disarmCommand + '\'' +
                ", homeCommand='" + this.homeCommand + '\'' +
                ", statusCommand='" + this.statusCommand + '\'' +
                ", cancelCommand='" + this.cancelCommand + '\'' + '}';
    }
}
