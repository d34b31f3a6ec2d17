package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;

/**
 * Serializable record of plain fields. The setters accept any value without checks.
 */
public class DetailRecord implements Serializable {

    /**
     * Keep this value when fields change compatibly, or previously serialized records will fail to
     * deserialize.
     */
    private static final long serialVersionUID = 356301540593621947L;

    /**
     * String fields are null both before they are set and after clear.
     */
    private String userName;
    private String nickname;
    /**
     * Int fields use 0 as both their initial and their cleared value, so a stored 0 cannot be told
     * apart from an unset one.
     */
    private int sequence;
    private int limit;
    private int status;
    private String kind;
    private String address;
    private String region;
    private int level;
    private String category;
    private String zipCode;
    private int rank;
    private String email;
    private String phone;
    private int priority;
    private String description;
    private int order;
    private String reference;
    private int score;
    private String tag;
    private int weight;
    private String label;
    private int width;
    private String comment;
    private String summary;

    /**
     * <p>
     * Clear POJO attributes
     * <p>
     * (1) {@link #userName} to null<br>
     * (2) {@link #nickname} to null<br>
     * (3) {@link #sequence} to 0<br>
     * (4) {@link #limit} to 0<br>
     * (5) {@link #status} to 0<br>
     * (6) {@link #kind} to null<br>
     * (7) {@link #address} to null<br>
     * (8) {@link #region} to null<br>
     * (9) {@link #level} to 0<br>
     * (10) {@link #category} to null<br>
     * (11) {@link #zipCode} to null<br>
     * (12) {@link #rank} to 0<br>
     * (13) {@link #email} to null<br>
     * (14) {@link #phone} to null<br>
     * (15) {@link #priority} to 0<br>
     * (16) {@link #description} to null<br>
     * (17) {@link #order} to 0<br>
     * (18) {@link #reference} to null<br>
     * (19) {@link #score} to 0<br>
     * (20) {@link #tag} to null<br>
     * (21) {@link #weight} to 0<br>
     * (22) {@link #label} to null<br>
     * (23) {@link #width} to 0<br>
     * (24) {@link #comment} to null<br>
     * (25) {@link #summary} to null<br>
     */
    public void clear() {
        // Resets every field to the same default a new instance has. A field added to the class
        // must also be added here and to the list above.
        this.userName = null;
        this.nickname = null;
        this.sequence = 0;
        this.limit = 0;
        this.status = 0;
        this.kind = null;
        this.address = null;
        this.region = null;
        this.level = 0;
        this.category = null;
        this.zipCode = null;
        this.rank = 0;
        this.email = null;
        this.phone = null;
        this.priority = 0;
        this.description = null;
        this.order = 0;
        this.reference = null;
        this.score = 0;
        this.tag = null;
        this.weight = 0;
        this.label = null;
        this.width = 0;
        this.comment = null;
        this.summary = null;
    }

    /**
     * <p>
     * Setter for the field {@link #nickname}.
     * </p>
     *
     * @param nickname
     *            The {@link #nickname} to set.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * <p>
     * Setter for the field {@link #summary}.
     * </p>
     *
     * @param summary
     *            The {@link #summary} to set.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * <p>
     * Setter for the field {@link #comment}.
     * </p>
     *
     * @param comment
     *            The {@link #comment} to set.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * <p>
     * Setter for the field {@link #width}.
     * </p>
     *
     * @param width
     *            The {@link #width} to set.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * <p>
     * Setter for the field {@link #label}.
     * </p>
     *
     * @param label
     *            The {@link #label} to set.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * <p>
     * Setter for the field {@link #weight}.
     * </p>
     *
     * @param weight
     *            The {@link #weight} to set.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * <p>
     * Setter for the field {@link #userName}.
     * </p>
     *
     * @param userName
     *            The {@link #userName} to set.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * <p>
     * Setter for the field {@link #kind}.
     * </p>
     *
     * @param kind
     *            The {@link #kind} to set.
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * <p>
     * Setter for the field {@link #sequence}.
     * </p>
     *
     * @param sequence
     *            The {@link #sequence} to set.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * <p>
     * Setter for the field {@link #limit}.
     * </p>
     *
     * @param limit
     *            The {@link #limit} to set.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * <p>
     * Setter for the field {@link #priority}.
     * </p>
     *
     * @param priority
     *            The {@link #priority} to set.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * <p>
     * Setter for the field {@link #description}.
     * </p>
     *
     * @param description
     *            The {@link #description} to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * <p>
     * Setter for the field {@link #order}.
     * </p>
     *
     * @param order
     *            The {@link #order} to set.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * <p>
     * Setter for the field {@link #reference}.
     * </p>
     *
     * @param reference
     *            The {@link #reference} to set.
     */
    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * <p>
     * Setter for the field {@link #rank}.
     * </p>
     *
     * @param rank
     *            The {@link #rank} to set.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * <p>
     * Setter for the field {@link #email}.
     * </p>
     *
     * @param email
     *            The {@link #email} to set.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * <p>
     * Setter for the field {@link #phone}.
     * </p>
     *
     * @param phone
     *            The {@link #phone} to set.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * <p>
     * Setter for the field {@link #level}.
     * </p>
     *
     * @param level
     *            The {@link #level} to set.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * <p>
     * Setter for the field {@link #category}.
     * </p>
     *
     * @param category
     *            The {@link #category} to set.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * <p>
     * Setter for the field {@link #zipCode}.
     * </p>
     *
     * @param zipCode
     *            The {@link #zipCode} to set.
     */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * <p>
     * Setter for the field {@link #region}.
     * </p>
     *
     * @param region
     *            The {@link #region} to set.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * <p>
     * Setter for the field {@link #address}.
     * </p>
     *
     * @param address
     *            The {@link #address} to set.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * <p>
     * Setter for the field {@link #status}.
     * </p>
     *
     * @param status
     *            The {@link #status} to set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * <p>
     * Setter for the field {@link #tag}.
     * </p>
     *
     * @param tag
     *            The {@link #tag} to set.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * <p>
     * Getter for the field {@link #nickname}.
     * </p>
     *
     * @return Returns the {@link #nickname}.
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * <p>
     * Getter for the field {@link #summary}.
     * </p>
     *
     * @return Returns the {@link #summary}.
     */
    public String getSummary() {
        return summary;
    }

    /**
     * <p>
     * Setter for the field {@link #score}.
     * </p>
     *
     * @param score
     *            The {@link #score} to set.
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * <p>
     * Getter for the field {@link #comment}.
     * </p>
     *
     * @return Returns the {@link #comment}.
     */
    public String getComment() {
        return comment;
    }

    /**
     * <p>
     * Getter for the field {@link #width}.
     * </p>
     *
     * @return Returns the {@link #width}.
     */
    public int getWidth() {
        return width;
    }

    /**
     * <p>
     * Getter for the field {@link #label}.
     * </p>
     *
     * @return Returns the {@link #label}.
     */
    public String getLabel() {
        return label;
    }

    /**
     * <p>
     * Getter for the field {@link #weight}.
     * </p>
     *
     * @return Returns the {@link #weight}.
     */
    public int getWeight() {
        return weight;
    }

    /**
     * <p>
     * Getter for the field {@link #userName}.
     * </p>
     *
     * @return Returns the {@link #userName}.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * <p>
     * Getter for the field {@link #kind}.
     * </p>
     *
     * @return Returns the {@link #kind}.
     */
    public String getKind() {
        return kind;
    }

    /**
     * <p>
     * Getter for the field {@link #sequence}.
     * </p>
     *
     * @return Returns the {@link #sequence}.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * <p>
     * Getter for the field {@link #limit}.
     * </p>
     *
     * @return Returns the {@link #limit}.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * <p>
     * Getter for the field {@link #priority}.
     * </p>
     *
     * @return Returns the {@link #priority}.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * <p>
     * Getter for the field {@link #description}.
     * </p>
     *
     * @return Returns the {@link #description}.
     */
    public String getDescription() {
        return description;
    }

    /**
     * <p>
     * Getter for the field {@link #rank}.
     * </p>
     *
     * @return Returns the {@link #rank}.
     */
    public int getRank() {
        return rank;
    }

    /**
     * <p>
     * Getter for the field {@link #order}.
     * </p>
     *
     * @return Returns the {@link #order}.
     */
    public int getOrder() {
        return order;
    }

    /**
     * <p>
     * Getter for the field {@link #reference}.
     * </p>
     *
     * @return Returns the {@link #reference}.
     */
    public String getReference() {
        return reference;
    }

    /**
     * <p>
     * Getter for the field {@link #email}.
     * </p>
     *
     * @return Returns the {@link #email}.
     */
    public String getEmail() {
        return email;
    }

    /**
     * <p>
     * Getter for the field {@link #phone}.
     * </p>
     *
     * @return Returns the {@link #phone}.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * <p>
     * Getter for the field {@link #level}.
     * </p>
     *
     * @return Returns the {@link #level}.
     */
    public int getLevel() {
        return level;
    }

    /**
     * <p>
     * Getter for the field {@link #category}.
     * </p>
     *
     * @return Returns the {@link #category}.
     */
    public String getCategory() {
        return category;
    }

    /**
     * <p>
     * Getter for the field {@link #zipCode}.
     * </p>
     *
     * @return Returns the {@link #zipCode}.
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * <p>
     * Getter for the field {@link #region}.
     * </p>
     *
     * @return Returns the {@link #region}.
     */
    public String getRegion() {
        return region;
    }

    /**
     * <p>
     * Getter for the field {@link #address}.
     * </p>
     *
     * @return Returns the {@link #address}.
     */
    public String getAddress() {
        return address;
    }

    /**
     * <p>
     * Getter for the field {@link #status}.
     * </p>
     *
     * @return Returns the {@link #status}.
     */
    public int getStatus() {
        return status;
    }

    /**
     * <p>
     * Getter for the field {@link #tag}.
     * </p>
     *
     * @return Returns the {@link #tag}.
     */
    public String getTag() {
        return tag;
    }

    /**
     * <p>
     * Getter for the field {@link #score}.
     * </p>
     *
     * @return Returns the {@link #score}.
     */
    public int getScore() {
        return score;
    }
}
