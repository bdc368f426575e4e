/*
 * Holds the data of one card as text fields, plus a header flag and a selection flag. The main
 * image URL is set only by the constructor. Each other field has a setter named exactly like the
 * field and a getter, mostly with a get prefix. bookmarkAdapter reads the images, user name,
 * price, price type and id while binding, and it flips the selection flag when its delete button
 * is clicked.
 */
package dpm.ge.melk;

public class ItemsMain {

    private boolean isHeader;
    private String mImgUrl;
    private String mId;
    private String mUserName;
    private String mUserImgUrl;
    private String mPrice;
    private String mPriceType;
    private String mPostCat;
    private String mPostFor;
    private String mBed;
    private String mBath;
    private String mMeter;
    private String mFloor;
    private String mRate;
    private String mAddress;
    private String mPostType;
    private String mBookmark;

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    /**
     * Setter without a set prefix. bookmarkAdapter appends this id, followed by a comma, to the
     * compare and delete id strings, so its text becomes part of those lists.
     */
    public void mId(String Id) {this.mId = Id;}
    public String getmId() {
        return mId;
    }
    /**
     * The only constructor. There is no setter for the image URL, so it stays fixed for the item's
     * life, and it is the URL that bookmarkAdapter hands to Picasso.
     */
    public ItemsMain(String ImageUrl) {
        mImgUrl = ImageUrl;
    }
    public String getmImgUrl() {
        return mImgUrl;
    }

    /**
     * The user fields break the getter pattern: mUserImgUrl is read through getUserImg and
     * mUserName through getUserName.
     */
    public void mUserImgUrl(String UserImgUrl) {this.mUserImgUrl = UserImgUrl;}
    public String getUserImg() {return mUserImgUrl;}
    public void mUserName(String userName) {this.mUserName = userName;}
    public String getUserName() {return mUserName;}
    /**
     * Kept as text. The adapters pass it to Long.valueOf, so it must hold a plain decimal
     * integer, for example "2500000", or binding throws NumberFormatException.
     */
    public void mPrice(String price) {this.mPrice = price;}
    public String getmPrice() {return mPrice;}
    public void mPriceType(String PriceType) {this.mPriceType = PriceType;}
    public String getmPriceType() {return mPriceType;}
    public void mPostCat(String PostCat) {this.mPostCat = PostCat;}
    public String getmPostCat() {return mPostCat;}
    public void mPostFor(String PostFor) {this.mPostFor = PostFor;}
    public String getmPostFor() {return mPostFor;}
    public void mBed(String Bed) {this.mBed = Bed;}
    public String getmBed() {return mBed;}
    public void mBath(String Bath) {this.mBath = Bath;}
    public String getmBath() {return mBath;}
    public void mMeter(String Meter) {this.mMeter = Meter;}
    public String getmMeter() {return mMeter;}
    /**
     * mainAdapter calls trim() on this value while binding, so it must be set to a non-null
     * value before the item reaches that adapter.
     */
    public void mFloor(String Floor) {this.mFloor = Floor;}
    public String getmFloor() {return mFloor;}
    public void mRate(String Rate) {this.mRate = Rate;}
    public String getmRate() {return mRate;}
    public void mAddress(String Address) {this.mAddress = Address;}
    public String getmAddress() {return mAddress;}
    public void mPostType(String PostType) {this.mPostType = PostType;}
    public String getmPostType() {return mPostType;}
    public void mBookmark(String Bookmark) {this.mBookmark = Bookmark;}
    public String getmBookmark() {return mBookmark;}

    /**
     * Fourteen two-letter text fields, each with a setter named like the field and a getter with a
     * get_ prefix; all of them start as null.
     */
    private String _el;
    private String _fr;private String _gs;
    private String _wm;private String _cg;
    private String _tv;private String _hr;
    private String _fp;private String _hg;
    private String _sk;private String _cr;
    private String _bk;private String _wi;
    private String _pk;

    private String _tl1;
    private String _tl2;
    /**
     * The count is kept as text next to six fixed image slots; nothing in this class ties the
     * count to how many slots are set.
     */
    private String _imgCount;
    private String _img1;private String _img2;
    private String _img3;private String _img4;
    private String _img5;private String _img6;
    /**
     * Defaults to false. bookmarkAdapter picks the checked or unchecked delete icon from this flag
     * on every bind, so the flag, not the view, carries the selection across recycling.
     */
    private boolean _selected_book;

    public void _el(String _el) {this._el = _el;}
    public String get_el() {return _el;}
    public void _fr(String _fr) {this._fr = _fr;}
    public String get_fr() {return _fr;}
    public void _gs(String _gs) {this._gs = _gs;}
    public String get_gs() {return _gs;}
    public void _wm(String _wm) {this._wm = _wm;}
    public String get_wm() {return _wm;}
    public void _cg(String _cg) {this._cg = _cg;}
    public String get_cg() {return _cg;}
    public void _tv(String _tv) {this._tv = _tv;}
    public String get_tv() {return _tv;}
    public void _hr(String _hr) {this._hr = _hr;}
    public String get_hr() {return _hr;}
    public void _fp(String _fp) {this._fp = _fp;}
    public String get_fp() {return _fp;}
    public void _hg(String _hg) {this._hg = _hg;}
    public String get_hg() {return _hg;}
    public void _sk(String _sk) {this._sk = _sk;}
    public String get_sk() {return _sk;}
    public void _cr(String _cr) {this._cr = _cr;}
    public String get_cr() {return _cr;}
    public void _bk(String _bk) {this._bk = _bk;}
    public String get_bk() {return _bk;}
    public void _wi(String _wi) {this._wi = _wi;}
    public String get_wi() {return _wi;}
    public void _pk(String _pk) {this._pk = _pk;}
    public String get_pk() {return _pk;}

    public void _tl1(String _tl1) {this._tl1 = _tl1;}
    public String get_tl1() {return _tl1;}
    public void _tl2(String _tl2) {this._tl2 = _tl2;}
    public String get_tl2() {return  _tl2;}
    public void _imgCount(String _imgCount) {this._imgCount = _imgCount;}
    public String get_imgCount() {return  _imgCount;}

    public void _img1(String _img1) {this._img1 = _img1;}
    public String get_img1() {return  _img1;}
    public void _img2(String _img2) {this._img2 = _img2;}
    public String get_img2() {return  _img2;}
    public void _img3(String _img3) {this._img3 = _img3;}
    public String get_img3() {return  _img3;}
    public void _img4(String _img4) {this._img4 = _img4;}
    public String get_img4() {return  _img4;}
    public void _img5(String _img5) {this._img5 = _img5;}
    public String get_img5() {return  _img5;}
    public void _img6(String _img6) {this._img6 = _img6;}
    public String get_img6() {return  _img6;}

    /**
     * Unlike the text setters, this one takes a boolean; the adapter passes true when an item is
     * checked and false when it is unchecked.
     */
    public void _selected_book(boolean _select) {this._selected_book = _select;}
    public boolean get_selected_book() {return _selected_book;}


}
