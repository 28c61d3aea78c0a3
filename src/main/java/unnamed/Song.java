package unnamed;

/**
 * One song of a list: an online video, a history or favourite row, or a recording on storage.
 * Link and path are the id, title is the name, description is the author, thumb and thumbnail are
 * the uploader (its thumbnail address), and type is the file type.
 */
public class Song {
	private String id;
	private String name;
	private String author;
	private String uploader;
	private String fileType;
	private String date;
	private String size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return id;
	}

	public void setLink(String link) {
		this.id = link;
	}

	public void setPath(String path) {
		this.id = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public void setTitle(String title) {
		this.name = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDescription(String description) {
		this.author = description;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public void setThumbnail(String thumbnail) {
		this.uploader = thumbnail;
	}

	public void setThumb(String thumb) {
		this.uploader = thumb;
	}

	public String getFileType() {
		return fileType;
	}

	public void setType(String type) {
		this.fileType = type;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
